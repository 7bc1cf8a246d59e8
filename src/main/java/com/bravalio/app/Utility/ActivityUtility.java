/*
 * Gathers static helpers, each of which builds an explicit Intent for one screen, puts its
 * arguments in as extras under fixed string keys and launches it. Helpers that take an Activity
 * and a requestCode use startActivityForResult, so the outcome returns to that activity's
 * onActivityResult with the same code. Helpers that take a Context use startActivity and expect
 * nothing back. Only gotoTabHostActivity sets a flag, and FLAG_ACTIVITY_NEW_TASK is never added,
 * which Android requires when starting from a non-Activity Context. The extra key strings are the
 * only link to each target screen, which must read exactly the same keys.
 */
package com.bravalio.app.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravalio.app.Activities.About.AnnouncementActivity;
import com.bravalio.app.Activities.About.FeedbackActivity;
import com.bravalio.app.Activities.About.TeamActivity;
import com.bravalio.app.Activities.Account.FindPasswordActivity;
import com.bravalio.app.Activities.Account.RequestActivateActivity;
import com.bravalio.app.Activities.Account.RequestLoginActivity;
import com.bravalio.app.Activities.Account.RequestRegisterActivity;
import com.bravalio.app.Activities.Account.ResetPasswordActivity;
import com.bravalio.app.Activities.Base.ViewPhotoActivity;
import com.bravalio.app.Activities.Circle.AllCircleActivity;
import com.bravalio.app.Activities.Circle.CircleNewsActivity;
import com.bravalio.app.Activities.Circle.CirclePostDetailActivity;
import com.bravalio.app.Activities.Circle.CirclePostsActivity;
import com.bravalio.app.Activities.Circle.CreateCirclePostActivity;
import com.bravalio.app.Activities.MultipleImagePick.LocalImageGridActivity;
import com.bravalio.app.Activities.MultipleImagePick.ViewMultipleImageActivity;
import com.bravalio.app.Activities.Problem.CreateProblemActivity;
import com.bravalio.app.Activities.Problem.CreateProblemResultActivity;
import com.bravalio.app.Activities.Problem.DoctorDetailActivity;
import com.bravalio.app.Activities.Problem.ProblemDetailActivity;
import com.bravalio.app.Activities.Problem.ProblemHistoryActivity;
import com.bravalio.app.Activities.SelfCheck.AllDiseaseListActivity;
import com.bravalio.app.Activities.SelfCheck.LocalDiseaseDetailActivity;
import com.bravalio.app.Activities.SelfCheck.SymptomDetailActivity;
import com.bravalio.app.Activities.SelfCheck.SymptomListActivity;
import com.bravalio.app.Activities.StartGuideActivity;
import com.bravalio.app.Activities.TabHostActivity;
import com.bravalio.app.Activities.UserCenter.ChangePasswordActivity;
import com.bravalio.app.Activities.UserCenter.InfoSettingActivity;
import com.bravalio.app.ImagePick.FileTraversal;
import com.bravalio.app.Model.MediaURIUploadSerializableData;
import com.bravalio.app.Model.Symptom;

import java.util.ArrayList;

public class ActivityUtility {
	/**
	 * With CLEAR_TOP, if a TabHostActivity is already in the task, every activity above it is
	 * closed instead of another copy being stacked. "position" carries the tab to show.
	 */
	public static void gotoTabHostActivity(Context context, int position){
		Intent i = new Intent(context, TabHostActivity.class);
		i.putExtra("position", position);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		context.startActivity(i);
	}
	
	public static void gotoCreateProblemActivity(Context context){
		Intent i = new Intent(context, CreateProblemActivity.class);
		context.startActivity(i);
	}
	
	/**
	 * Both image helpers open the same activity; only the extra key differs, so the target tells a
	 * local image from a remote one by which key is present.
	 */
	public static void gotoViewLocalImage(Context context, String imageUri){
		Intent i = new Intent(context, ViewPhotoActivity.class);
		i.putExtra("localImage", imageUri);
		context.startActivity(i);
	}
	
	public static void gotoViewRemoteImage(Context context, String imageUri){
		Intent i = new Intent(context, ViewPhotoActivity.class);
		i.putExtra("remoteImage", imageUri);
		context.startActivity(i);
	}
	
	/**
	 * Age and sex are passed on as the caller's strings, unchanged and unparsed.
	 */
	public static void gotoCreateProblemResult(Context context, String content, 
			String age, String sex, MediaURIUploadSerializableData uri){
		Intent i = new Intent(context, CreateProblemResultActivity.class);
		i.putExtra("content", content);
		i.putExtra("age", age);
		i.putExtra("sex", sex);
		i.putExtra("media_uri", uri);
		context.startActivity(i);
	}
	
	/**
	 * FileTraversal must be Parcelable to compile here. putExtras copies the bundle's entries into
	 * the intent's extras, so the target reads "data" and "image_size" straight from its intent.
	 */
	public static void gotoLocalImageGridView(Activity activity, FileTraversal traversal, int imageSize, int requestCode){
		Intent i = new Intent(activity, LocalImageGridActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", traversal);
		bundle.putInt("image_size", imageSize);
		i.putExtras(bundle);
		activity.startActivityForResult(i, requestCode);
	}
	
	/**
	 * The chosen or edited list comes back through onActivityResult under requestCode.
	 */
	public static void gotoViewMultipleImageView(Activity activity, ArrayList<String> imagePathList, int requestCode){
		Intent i = new Intent(activity, ViewMultipleImageActivity.class);
		i.putStringArrayListExtra("image_path_list", imagePathList);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * problemStatus goes as an int, so the target must read it as an int under the same key.
	 */
	public static void gotoProblemDetailActivity(Context context, String problemId, int problemStatus) {
		Intent i = new Intent(context, ProblemDetailActivity.class);
		i.putExtra("problemId", problemId);
		i.putExtra("problemStatus", problemStatus);
		context.startActivity(i);
	}
	
	
	public static void gotoRequestLoginActivity(Activity activity, int requestCode) {
		Intent i = new Intent(activity, RequestLoginActivity.class);
		activity.startActivityForResult(i, requestCode);
	}

	public static void gotoInfoSettingActivity(Activity activity, int requestCode) {
		Intent i = new Intent(activity, InfoSettingActivity.class);
		activity.startActivityForResult(i, requestCode);
	}

	public static void gotoChangePasswordActivity(Activity activity, int requestCode) {
		Intent i = new Intent(activity, ChangePasswordActivity.class);
		activity.startActivityForResult(i, requestCode);
	}

	public static void gotoFeedbackActivity(Context context) {
		Intent i = new Intent(context, FeedbackActivity.class);
		context.startActivity(i);
	}
	
	public static void gotoTeamActivity(Context context) {
		Intent i = new Intent(context, TeamActivity.class);
		context.startActivity(i);
	}
	
	public static void gotoAnnouncementActivity(Context context) {
		Intent i = new Intent(context, AnnouncementActivity.class);
		context.startActivity(i);
	}

	public static void gotoProblemHistoryActivity(Context context) {
		Intent i = new Intent(context, ProblemHistoryActivity.class);
		context.startActivity(i);
	}

	/**
	 * Registration is started for result, so the caller learns in onActivityResult whether it
	 * finished.
	 */
	public static void gotoRequestRegisterActivity(Activity activity, int requestCode) {
		Intent i = new Intent(activity, RequestRegisterActivity.class);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * The phone number and activation code go to the activation screen, which also returns its
	 * outcome under requestCode.
	 */
	public static void gotoRequestActivateActivity(Activity activity, String phoneNum, String activateNum, int requestCode) {
		Intent i = new Intent(activity, RequestActivateActivity.class);
		i.putExtra("extras_phone_num", phoneNum);
		i.putExtra("extras_activate_num", activateNum);
		activity.startActivityForResult(i, requestCode);
	}

	public static void gotoAllCircleActivity(Activity activity, int requestCode) {
		Intent i = new Intent(activity, AllCircleActivity.class);
		activity.startActivityForResult(i, requestCode);
	}

	public static void gotoFindPasswordActivity(Context context) {
		Intent i = new Intent(context, FindPasswordActivity.class);
		context.startActivity(i);
	}

	/**
	 * secretNum is stored under "extras_activate_num", the same keys the activation screen uses,
	 * so both screens read their arguments alike.
	 */
	public static void gotoResetPasswordActivity(Activity activity, String phonenum, 
			String secretNum, int requestCode) {
		Intent i = new Intent(activity, ResetPasswordActivity.class);
		i.putExtra("extras_phone_num", phonenum);
		i.putExtra("extras_activate_num", secretNum);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * With no "tab_position" extra, the target falls back to its own default tab.
	 */
	public static void gotoCircleNewsActivity(Context context) {
		Intent i = new Intent(context, CircleNewsActivity.class);
		context.startActivity(i);
	}
	
	/**
	 * The same screen as the overload above, opened at a chosen tab.
	 */
	public static void gotoCircleNewsActivity(Context context, int position) {
		Intent i = new Intent(context, CircleNewsActivity.class);
		i.putExtra("tab_position", position);
		context.startActivity(i);
	}

	/**
	 * The posts screen and the create-post screen share the keys "circle_id" and "circle_name".
	 */
	public static void gotoCirclePostsView(Context context, String circleId, String circleName) {
		Intent i = new Intent(context, CirclePostsActivity.class);
		i.putExtra("circle_id", circleId);
		i.putExtra("circle_name", circleName);
		context.startActivity(i);
	}

	public static void gotoCreateCirclePostActivity(Activity activity, String circleId, String circleName, int requestCode) {
		Intent i = new Intent(activity, CreateCirclePostActivity.class);
		i.putExtra("circle_id", circleId);
		i.putExtra("circle_name", circleName);
		activity.startActivityForResult(i, requestCode);
	}

	public static void gotoCirclePostDetailActivity(Context context, String postId) {
		Intent i = new Intent(context, CirclePostDetailActivity.class);
		i.putExtra("post_id", postId);
		context.startActivity(i);
	}

	public static void gotoDoctorDetailActivity(Context context, String doctorId) {
		Intent i = new Intent(context, DoctorDetailActivity.class);
		i.putExtra("doctor_id", doctorId);
		context.startActivity(i);
	}

	public static void gotoSymptomListActivity(Context context) {
		Intent i = new Intent(context, SymptomListActivity.class);
		context.startActivity(i);
	}

	public static void gotoAllDiseaseListActivity(Context context) {
		Intent i = new Intent(context, AllDiseaseListActivity.class);
		context.startActivity(i);
	}

	/**
	 * The keys here are camelCase, unlike the snake_case keys used elsewhere, and must match
	 * exactly.
	 */
	public static void gotoLocalDiseaseDetail(Context context, int diseaseId, String diseaseName) {
		Intent i = new Intent(context, LocalDiseaseDetailActivity.class);
		i.putExtra("diseaseId", diseaseId);
		i.putExtra("diseaseName", diseaseName);
		context.startActivity(i);
	}

	/**
	 * symp must not be null, or getName throws. Only its name and id are sent, so Symptom itself
	 * is never packed into the intent.
	 */
	public static void gotoSymptomDetailActivity(Context context, Symptom symp) {
		Intent i = new Intent(context, SymptomDetailActivity.class);
		i.putExtra("symptomName", symp.getName());
		i.putExtra("symptomId", symp.getId());
		context.startActivity(i);
	}

	public static void gotoStartGuideActivity(Context context) {
		Intent i = new Intent(context, StartGuideActivity.class);
		context.startActivity(i);
	}
}
