/*
 * Keeps the signed-in account as one shared instance whose account fields mirror keys in the
 * shared preferences file named by MXing.SHARED_PRE_NAME. The constructor loads each account field
 * from that file. Each setter except setPassword updates its field and commits the matching key at
 * once, so the stored copy and the in-memory copy stay in step. setLoginResult posts a login
 * result to a main-looper handler, which marks the user logged in, stores nickname, id and avatar,
 * and then starts the reminder pull service. setIsLoggedIn(false) wipes every stored key and field
 * in one commit.
 */
package com.bravalio.app.User;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.bravalio.app.MXing;
import com.bravalio.app.Network.WebOperations.RequestLoginOperation;
import com.bravalio.app.Service.RemindsPullService;

import java.text.SimpleDateFormat;

public class User {
	private boolean isLoggedIn;
	private String phoneNum;
	private String password;
	private int accountType;
	private String userId;
	private String nickname;
	private String userAvatar;
	private boolean hasNewAnswer;
	private boolean hasNewReply;
	private int newAnswerCount;
	private boolean hasNewAnswerNavi;
	
	/**
	 * These are the stored account type codes; 0 is also what accountType holds after logout or
	 * when nothing was ever stored.
	 */
	public static class AccountType{
		public static final int MXING_ACCOUNT = 0;
		public static final int SINA_ACCOUNT = 2;
		public static final int QQ_ACCOUNT = 7;
	}
	
	private static final String IS_LOGIN_IN_KEY = "is_login_in";
	private static final String PHONENUM_KEY = "phoneNum";
	private static final String PASSWORD_KEY = "password";
	private static final String ACCOUNT_TYPE_KEY = "accountType";
	private static final String USER_ID_KEY = "user_id";
	private static final String NICKNAME_KEY = "nickname";
	private static final String USER_AVATAR = "user_avatar";
	
	private static final String HAS_NEW_ANSWER = "has_new_answer";
	private static final String HAS_NEW_REPLY = "has_new_reply";
	private static final String NEW_ANSWER_COUNT = "new_answer_count";
	private static final String HAS_NEW_ANSWER_NAVI = "has_new_answer_navi";
	
	/**
	 * The shared instance is created by the first getUser call; the handler refers to it when a
	 * login message arrives.
	 */
	private static User user = null;
	private static Handler handler = null;
	private SharedPreferences pref;
	private Context context;
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	
	private User(Context context){
		this.context = context;
		pref = context.getSharedPreferences(MXing.SHARED_PRE_NAME,
				Context.MODE_PRIVATE);
		// Each default here matches the value that logout writes, so a fresh install and a
		// logged-out user load the same state: false, empty strings and 0.
		isLoggedIn = pref.getBoolean(IS_LOGIN_IN_KEY, false);
		phoneNum = pref.getString(PHONENUM_KEY, "");
		password = pref.getString(PASSWORD_KEY, "");
		accountType = pref.getInt(ACCOUNT_TYPE_KEY, 0);
		userId = pref.getString(USER_ID_KEY, "");
		nickname = pref.getString(NICKNAME_KEY, "");
		userAvatar = pref.getString(USER_AVATAR, "");
		
		hasNewAnswer = pref.getBoolean(HAS_NEW_ANSWER, false);
		hasNewReply = pref.getBoolean(HAS_NEW_REPLY, false);
		newAnswerCount = pref.getInt(NEW_ANSWER_COUNT, 0);
		hasNewAnswerNavi = pref.getBoolean(HAS_NEW_ANSWER_NAVI, false);
		
		// applies login results on the main thread
		handler = new Handler(context.getMainLooper()){
			public void handleMessage(Message msg){
				// msg.obj must be a LoginResult; in the code shown, only setLoginResult posts to
				// this handler.
				RequestLoginOperation.LoginResult result = (RequestLoginOperation.LoginResult)msg.obj;
				// Passing true writes only the flag, so phoneNum, password and accountType set
				// before login are kept.
				user.setIsLoggedIn(true);
				user.setNickname(result.nickname);
				user.setUserId(result.userId);
				user.setUserAvatar(result.avatarUrl);
				
				// The service starts only after all four values have been committed.
				RemindsPullService.startServiceInstance(context);
				super.handleMessage(msg);
			}
		};
		
	}
	
	/**
	 * The context from the first call is the one kept; contexts passed later are ignored.
	 */
	public static User getUser(Context context){
		if (user == null){
			user = new User(context);
		}
		return user;
	}
	
	/**
	 * This returns before the handler runs, so isLoggedIn() called right afterwards can still be
	 * false. Handler.sendMessage may be called from any thread.
	 */
	public void setLoginResult(RequestLoginOperation.LoginResult result){
		Message msg = new Message();
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	public boolean isLoggedIn(){
		return isLoggedIn;
	}
	
	public void setIsLoggedIn(boolean isLoggedIn){
		this.isLoggedIn = isLoggedIn;
		if (this.isLoggedIn == true){
			pref.edit().putBoolean(IS_LOGIN_IN_KEY, this.isLoggedIn).commit();
		}
		else{
			// One commit resets all eleven keys to their load-time defaults, so a later reload
			// gives the same logged-out state.
			pref.edit().putBoolean(IS_LOGIN_IN_KEY, this.isLoggedIn)
						.putString(PHONENUM_KEY, "")
						.putString(PASSWORD_KEY, "")
						.putInt(ACCOUNT_TYPE_KEY, 0)
						.putString(USER_ID_KEY, "")
						.putString(NICKNAME_KEY, "")
						.putString(USER_AVATAR, "")
						.putBoolean(HAS_NEW_ANSWER, false)
						.putBoolean(HAS_NEW_REPLY, false)
						.putInt(NEW_ANSWER_COUNT, 0)
						.putBoolean(HAS_NEW_ANSWER_NAVI, false)
						.commit();
			
			// The fields are reset to match what was just committed, so getters and storage agree
			// without a reload.
			this.phoneNum = "";
			this.password = "";
			this.accountType = 0;
			this.userId = "";
			this.nickname = "";
			this.userAvatar = "";
			
			this.hasNewAnswer = false;
			this.hasNewReply = false;
			this.newAnswerCount = 0;
			this.hasNewAnswerNavi = false;
		}
	}
	
	public void setPhoneNum(String phoneNum){
		this.phoneNum = phoneNum;
		pref.edit().putString(PHONENUM_KEY, this.phoneNum).commit();
	}
	
	public String getPhoneNum(){
		return this.phoneNum;
	}
	
	public void setPassword(String password){
		this.password = password;
		// kept in memory only; a copy stored before is removed
		pref.edit().remove(PASSWORD_KEY).commit();
	}
	
	public String getPassword(){
		return this.password;
	}
	
	public void setAccountType(int accountType){
		this.accountType = accountType;
		pref.edit().putInt(ACCOUNT_TYPE_KEY, this.accountType).commit();
	}
	
	public int getAccountType(){
		return this.accountType;
	}
	
	public void setUserId(String userId){
		this.userId = userId;
		pref.edit().putString(USER_ID_KEY, this.userId).commit();
	}
	
	public String getUserId(){
		return this.userId;
	}
	
	public void setNickname(String nickname){
		this.nickname = nickname;
		pref.edit().putString(NICKNAME_KEY, this.nickname).commit();
	}
	
	public String getNickname(){
		return this.nickname;
	}
	
	public void setUserAvatar(String avatarUrl){
		this.userAvatar= avatarUrl;
		pref.edit().putString(USER_AVATAR, this.userAvatar).commit();
	}
	
	public String getUserAvatar(){
		return this.userAvatar;
	}
	
	public void setHasNewAnswer(boolean hasNewAnswer){
		this.hasNewAnswer = hasNewAnswer;
		pref.edit().putBoolean(HAS_NEW_ANSWER, this.hasNewAnswer).commit();
	}
	
	public boolean getHasNewAnswer(){
		return this.hasNewAnswer;
	}
	
	public void setHasNewReply(boolean hasNewReply){
		this.hasNewReply = hasNewReply;
		pref.edit().putBoolean(HAS_NEW_REPLY, this.hasNewReply).commit();
	}
	
	public boolean getHasNewReply(){
		return this.hasNewReply;
	}
	
	/**
	 * No range check is made; any int, including a negative one, is stored as given.
	 */
	public void setNewAnswerCount(int newAnswerCount){
		this.newAnswerCount = newAnswerCount;
		pref.edit().putInt(NEW_ANSWER_COUNT, newAnswerCount).commit();
	}
	
	public int getNewAnswerCount(){
		return this.newAnswerCount;
	}
	
	public void setHasNewAnswerNavi(boolean hasNewAnswerNavi){
		this.hasNewAnswerNavi = hasNewAnswerNavi;
		pref.edit().putBoolean(HAS_NEW_ANSWER_NAVI, this.hasNewAnswerNavi).commit();
	}
	
	public boolean getHasNewAnswerNavi(){
		return this.hasNewAnswerNavi;
	}
	
}
