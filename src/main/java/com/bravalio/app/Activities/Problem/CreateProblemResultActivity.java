/*
 * Sends a new question to the server once its media files have been uploaded, and shows the
 * outcome. submit scans mediaUploadList for the first item not yet uploaded and hands it to
 * uploadImage. uploadImage uploads that item on a worker thread, and its Handler calls submit
 * again, so files go up one at a time. The create request is sent only when no pending item is
 * left. An upload that reports the invalid-URI marker, a missing user id or a failed request shows
 * a failure and finishes. On success the tip view appears and Back leads to the tab host.
 */
package com.bravalio.app.Activities.Problem;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalio.app.Activities.Base.MXingNetworkActivity;
import com.bravalio.app.Dialog.CustomDialog;
import com.bravalio.app.MXing;
import com.bravalio.app.MXingLog;
import com.bravalio.app.Model.MediaURIUpload;
import com.bravalio.app.Model.MediaURIUploadSerializableData;
import com.bravalio.app.Model.ProblemPost;
import com.bravalio.app.Network.MediaUploadClient;
import com.bravalio.app.Network.UploadException;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperations.RequestCreateProblemOperation;
import com.bravalio.app.R;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.ActivityUtility;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

/**
 * @ClassName: CreateProblemResultActivity
 * @Description: 提交问题完成
 */
public class CreateProblemResultActivity extends MXingNetworkActivity {
	private TextView infoText;
	private View tipView;

	private String content;
	
	/**
	 * Intent extra keys for the question text, age, sex and the serialized media list; onCreate
	 * reads all four.
	 */
	public static final String CONTENT = "content";
	public static final String AGE="age";
	public static final String SEX="sex";
	public static final String MEDIA_URI="media_uri";
	
	/**
	 * Each item holds a local URI, an uploaded flag and, once uploaded, the remote URI that the
	 * create request carries.
	 */
	private ArrayList<MediaURIUpload> mediaUploadList;
	/**
	 * Set on the first pass through submit so later passes, one per finished upload, do not call
	 * showDialog again.
	 */
	private boolean isUploading = false;
	
	private final MediaUploadClient uploader = new MediaUploadClient();
	private static final int DIALOG_SUBMIT = 1;//提交

	private String age;
	private String sex;
	
	//判断提交是否成功,成功则只用后退键回到首页
	private boolean isSubmitSuccess = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_problem_result_view);
		
		// The intent must carry all four extras; without MEDIA_URI, mediaData is null and reading
		// its list throws.
		Bundle bundle=getIntent().getExtras();
		content=bundle.getString(CONTENT);
		age=bundle.getString(AGE);
		sex=bundle.getString(SEX);	
		MediaURIUploadSerializableData mediaData=(MediaURIUploadSerializableData) bundle.getSerializable(MEDIA_URI);
		mediaUploadList=mediaData.mediaList;
		
		MXingLog.log("meduplad", String.valueOf(mediaUploadList.size()));
		
		showDialog(DIALOG_SUBMIT);
		infoText = (TextView) findViewById(R.id.info);
		infoText.setText(getResources().getString(R.string.create_problem_progress_1));
		navigationBar.setTitle("正在提交");
		
		tipView = findViewById(R.id.tip_view);
		tipView.setVisibility(View.GONE);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the tab host at tab index 3.
				ActivityUtility.gotoTabHostActivity(context, 3);
			}
		});

		submit(true);
	}

	/**
	 * With three pending items the calls run submit, upload 0, submit, upload 1, submit, upload 2,
	 * submit, then the request. An empty list or all items uploaded goes straight to the request.
	 */
	private void submit(final boolean uploadFile) {

		if (uploadFile) {

			if (!isUploading) {
				isUploading = true;
				showDialog(DIALOG_SUBMIT);
			}
			for (int i = 0; i < mediaUploadList.size(); i++) {
				if (!mediaUploadList.get(i).getIsUploaded()) {
					uploadImage(i);
					return;
				}
			}
		}
		// Without a user id nothing is sent; the screen closes after a toast.
		String userId = User.getUser(this).getUserId();

		if (TextUtils.isEmpty(userId)) {

			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		getScheduler()
				.sendOperation(
						new RequestCreateProblemOperation(userId, content,age,sex,mediaUploadList,
								new WebOperation.WebOperationCallback() {
									@Override
									public void operationExecutedSuccess(
											WebOperation operation,
											WebOperation.WebOperationRequestResult data) {

										// Dismissed before the result is read, so the dialog
										// closes on every branch that follows.
										dismissDialog(DIALOG_SUBMIT);
										RequestCreateProblemOperation.CreateProblemResult result = (RequestCreateProblemOperation.CreateProblemResult) data
												.getResponseContent();

										// A missing response body takes the same path as a network
										// failure.
										if (result == null) {
											operationExecutedFailed(operation,
													null);
											return;
										}
										if (!TextUtils.isEmpty(result.message)) {
											Toast.makeText(context,
													result.message,
													Toast.LENGTH_SHORT).show();

										}
										// Only "1" counts as success; any other code shows the
										// failure text and closes the screen.
										if (result.result.equals("1")) {
											Toast.makeText(context, "提交成功.",
													Toast.LENGTH_SHORT).show();
											
											infoText.setText(context.getResources().getString(R.string.create_problem_success));
											navigationBar.setTitle("提交成功");
											// From here on onBackPressed sends the user to the tab
											// host instead of the previous screen.
											isSubmitSuccess = true;
											
											tipView.setVisibility(View.VISIBLE);
											
											
										} else {
											
											infoText.setText(context.getResources().getString(R.string.create_problem_fail));
											navigationBar.setTitle("提交失败");
											Toast.makeText(context, "提交失败.",
													Toast.LENGTH_SHORT).show();
											
											finish();
										}
									}

									@Override
									public void operationExecutedFailed(
											WebOperation operation,
											Exception exception) {
										
										infoText.setText(context.getResources().getString(R.string.create_problem_fail));
										navigationBar.setTitle("提交失败");
										
										dismissDialog(DIALOG_SUBMIT);
										Toast.makeText(context,
												R.string.default_network_error,
												Toast.LENGTH_SHORT).show();
										
										finish();
									}
								}));
	}

	@SuppressLint("HandlerLeak")
	private void uploadImage(final int position) {
		// The Handler is created on the calling thread, the UI thread here, so handleMessage may
		// update views after the worker thread finishes.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (((String) msg.obj) != null && ((String) msg.obj).equals(MXing.INVALID_REMOTE_URI)) {
					// A failed upload ends the chain as a failed request does; nothing is sent.
					infoText.setText(context.getResources().getString(R.string.create_problem_fail));
					navigationBar.setTitle("提交失败");
					dismissDialog(DIALOG_SUBMIT);
					Toast.makeText(context, R.string.default_network_error, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// The item is marked uploaded before submit runs again, so the next scan moves on
				// to the following item.
				mediaUploadList.get(position).setIsUploaded(true);
				MXingLog.log("imageLoaded", (String) msg.obj);
				mediaUploadList.get(position).setRemoteMediaUri(
						((String) msg.obj));
				submit(true);

			}
		};
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				// This value stays in place if uploadFile throws, so the handler always receives a
				// message, and reports the failure.
				String remotePath = MXing.INVALID_REMOTE_URI;
				try {
					remotePath = uploader.uploadFile(
							Uri.parse(mediaUploadList.get(position)
									.getLocalMeidaUri()),
							ProblemPost.TYPE_IMAGE);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (UploadException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Carries either the returned remote path or the invalid-URI marker to the
				// Handler.
				Message m = new Message();
				m.obj = remotePath;
				handler.sendMessage(m);

			}
		});
		th.start();
	}


	/**
	 * Builds the submitting dialog for showDialog(DIALOG_SUBMIT); any other id goes to the
	 * superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog retDialog = null;
		switch (id) {
		case DIALOG_SUBMIT:
			retDialog = CustomDialog.show(this, getString(R.string.submitting),
					false, null);
			break;
		default:
			retDialog = super.onCreateDialog(id);
			break;
		}
		return retDialog;
	}
	
	@Override
	public void onBackPressed() {
		if(isSubmitSuccess)
			ActivityUtility.gotoTabHostActivity(CreateProblemResultActivity.this, 1);
		else super.onBackPressed();
	}
}
