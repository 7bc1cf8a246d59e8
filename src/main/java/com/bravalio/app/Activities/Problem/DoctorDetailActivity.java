/*
 * Loads one doctor's details by the id passed in the intent and fills the detail layout. onCreate
 * shows a loading dialog and sends a GetDoctorDetailOperation through the scheduler. The callback
 * dismisses the dialog and, when the result code is "1", hands the doctor to createDoctorView. A
 * missing or empty id only shows a toast and sends nothing.
 */
package com.bravalio.app.Activities.Problem;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalio.app.Activities.Base.MXingNetworkActivity;
import com.bravalio.app.Dialog.CustomDialog;
import com.bravalio.app.Image.ImageLoader;
import com.bravalio.app.Model.Doctor;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperations.GetDoctorDetailOperation;
import com.bravalio.app.R;
import com.bravalio.app.View.WebImageView;

/**
 * @ClassName: DoctorDetailActivity
 * @Description: 医生详情
 */
public class DoctorDetailActivity extends MXingNetworkActivity{
	private static final int DIALOG_LOADING = 1;//加载中dialog
	/** 医生ID */
	public static final String EXTRAS_DOCTOR_ID = "doctor_id";
	
	private String doctorId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.doctor_detail_view);
		navigationBar.setTitle("医生详情");
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle or key becomes an empty id, which the next check turns into a
		// toast with no request.
		if (extras != null && extras.containsKey(EXTRAS_DOCTOR_ID)) {
			doctorId = extras.getString(EXTRAS_DOCTOR_ID);
		} else {
			doctorId = "";
		}
		if(!TextUtils.isEmpty(doctorId)) {//获取医生信息
			showDialog(DIALOG_LOADING);
			
			getScheduler().sendOperation(new GetDoctorDetailOperation(doctorId,new WebOperation.WebOperationCallback() {
						@Override
						public void operationExecutedSuccess(
								WebOperation operation,
								WebOperation.WebOperationRequestResult data) {
							dismissDialog(DIALOG_LOADING);
							GetDoctorDetailOperation.DoctorDetailResult result = (GetDoctorDetailOperation.DoctorDetailResult) data.getResponseContent();
							// A null result or any code other than "1" leaves the layout unfilled
							// and shows a toast.
							if(result!=null&&result.result.equals("1")) {
								createDoctorView(result.doctor);
							} else {
								Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void operationExecutedFailed(
								WebOperation operation, Exception exception) {
							dismissDialog(DIALOG_LOADING);
							Toast.makeText(context, R.string.default_network_error, Toast.LENGTH_SHORT).show();
						}
					}) );
		} else {
			Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * @Title: createDoctorView
	 * @Description: 创建视图
	 */
	private void createDoctorView(Doctor doctor) {
		// Replaces the default title set in onCreate only when the doctor has a name.
		if(!TextUtils.isEmpty(doctor.getDoctorName()))
			navigationBar.setTitle(doctor.getDoctorName());
		
		WebImageView avatarView = (WebImageView) findViewById(R.id.avatar);
		// With no avatar URL a bundled default image is shown; otherwise the image loader fetches
		// the URL into a circular view.
		if(TextUtils.isEmpty(doctor.getDoctorAvatar())) {
			avatarView.setImageResource(R.drawable.icon_doc_default_avatar);
		} else {
			avatarView.setIsNeedUpdate(false);
			avatarView.setIsCircular(true);
			avatarView.setImageURL(doctor.getDoctorAvatar());
			ImageLoader.getInstance(context).showImage(avatarView);
		}
		
		TextView doctorNameView = (TextView) findViewById(R.id.doctor_name);
		doctorNameView.setText(doctor.getDoctorName());
		
		TextView doctorTitleView = (TextView) findViewById(R.id.doctor_title);
		doctorTitleView.setText(doctor.getDoctorTitle());
		
		TextView hospitalView = (TextView) findViewById(R.id.hospital);
		hospitalView.setText(doctor.getHospital());
		
		// An empty good-at text hides its whole section, label included, rather than showing a
		// blank field.
		if(TextUtils.isEmpty(doctor.getGoodAt())) {
			View goodAtView = findViewById(R.id.good_at_view);
			goodAtView.setVisibility(View.GONE);
		} else {
			TextView goodAt = (TextView) findViewById(R.id.good_at);
			goodAt.setText(doctor.getGoodAt());
		}
		

		// Same rule for the introduction: empty text hides the section.
		if(TextUtils.isEmpty(doctor.getInfo())) {
			View infoView = findViewById(R.id.info_view);
			infoView.setVisibility(View.GONE);
		} else {
			TextView info = (TextView) findViewById(R.id.info);
			info.setText(doctor.getInfo());
		}
	}
	
	/**
	 * Supplies the loading dialog for showDialog(DIALOG_LOADING); other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog retDialog = null;
		switch(id) {
			case DIALOG_LOADING:
				retDialog = CustomDialog.show(this, getString(R.string.loading), false, null);
				break;
			default:
				retDialog = super.onCreateDialog(id);
				break;
		}
		return retDialog;
	}

}
