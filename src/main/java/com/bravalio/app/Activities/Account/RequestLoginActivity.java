/*
 * Collects a phone number and password and sends them through the activity's scheduler as one
 * login operation, with a loading dialog shown until a callback arrives. An answer whose result is
 * the string "1" is stored on the user from User.getUser as an MXING_ACCOUNT, and the screen
 * closes with RESULT_OK. Other answers and network failures leave the screen open with a toast.
 * Two rows below the form open registration and password recovery.
 */
package com.bravalio.app.Activities.Account;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bravalio.app.Activities.Base.MXingNetworkActivity;
import com.bravalio.app.Dialog.CustomDialog;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperations.RequestLoginOperation;
import com.bravalio.app.R;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.ActivityUtility;

/**
 * Logs in with phone and password; returns RESULT_OK when logged in.
 */
public class RequestLoginActivity extends MXingNetworkActivity {
	private static final int DIALOG_LOGIN = 1;
	private EditText phoneView;
	private EditText passwordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		navigationBar.setTitle("登录");
		phoneView = (EditText) findViewById(R.id.login_phone);
		passwordView = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		addRow(getString(R.string.register), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoRequestRegisterActivity(RequestLoginActivity.this, 0);
			}
		});
		addRow(getString(R.string.find_password), new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.gotoFindPasswordActivity(context);
			}
		});
	}

	private void login() {
		// The phone is trimmed but the password is kept as typed, so spaces in a password still
		// count.
		final String phone = phoneView.getText().toString().trim();
		final String password = passwordView.getText().toString();
		// If either field is empty, this stops with a toast before any dialog or request.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// This id is the one onCreateDialog builds; both callbacks below dismiss it, so an
		// answered request never leaves it open.
		showDialog(DIALOG_LOGIN);
		getScheduler().sendOperation(new RequestLoginOperation(phone, password, new WebOperation.WebOperationCallback() {
			public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult data) {
				dismissDialog(DIALOG_LOGIN);
				RequestLoginOperation.LoginResult result = (RequestLoginOperation.LoginResult) data.getResponseContent();
				// A null content or any result other than "1" counts as a refusal.
				if (result != null && "1".equals(result.result)) {
					User user = User.getUser(context);
					user.setPhoneNum(phone);
					user.setPassword(password);
					user.setAccountType(User.AccountType.MXING_ACCOUNT);
					user.setLoginResult(result);
					setResult(RESULT_OK);
					finish();
				} else {
					// Shows the server's message when there is one, and otherwise the generic
					// login_fail text.
					Toast.makeText(context, result != null && !TextUtils.isEmpty(result.message) ? result.message
							: getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
				}
			}

			public void operationExecutedFailed(WebOperation operation, Exception exception) {
				dismissDialog(DIALOG_LOGIN);
				Toast.makeText(context, R.string.default_network_error, Toast.LENGTH_SHORT).show();
			}
		}));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_LOGIN) {
			return CustomDialog.show(this, getString(R.string.loading), false, null);
		}
		return super.onCreateDialog(id);
	}
}
