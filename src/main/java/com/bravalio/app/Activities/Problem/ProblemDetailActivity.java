/*
 * Shows one consultation thread as a refreshable list of post groups and lets the user append text
 * or image posts to it. onCreate reads the problem id and status from the intent extras, wires the
 * list, keyboard and bottom panel listeners, and starts loadProblemDetail, whose result fills the
 * ProblemPostsAdapter and picks the bottom panel through setBottomPanel. New posts go into the
 * adapter as local posts. appendProblem then uploads, one at a time on a worker thread, each image
 * that lacks a remote URI, and once none is left it sends all local posts in one append request.
 * The isUploading flag and the static localPostId counter tie uploads back to their posts, and the
 * upload and camera handlers deliver their results on the main thread.
 */
package com.bravalio.app.Activities.Problem;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravalio.app.Activities.Base.MXingNetworkActivity;
import com.bravalio.app.Adapters.ProblemPostsAdapter;
import com.bravalio.app.Dialog.CustomDialog;
import com.bravalio.app.ImagePick.FileTraversal;
import com.bravalio.app.ImagePick.ImagePickUtil;
import com.bravalio.app.MXing;
import com.bravalio.app.MXingLog;
import com.bravalio.app.Model.LocalProblemPost;
import com.bravalio.app.Model.ProblemDetail;
import com.bravalio.app.Model.ProblemPost;
import com.bravalio.app.Model.ProblemPostBatch;
import com.bravalio.app.Network.MediaUploadClient;
import com.bravalio.app.Network.NetworkConfig;
import com.bravalio.app.Network.UploadException;
import com.bravalio.app.Network.WebOperation;
import com.bravalio.app.Network.WebOperations.GetProblemDetailOperation;
import com.bravalio.app.Network.WebOperations.RequestAppendProblemOperation;
import com.bravalio.app.R;
import com.bravalio.app.User.User;
import com.bravalio.app.Utility.ActivityUtility;
import com.bravalio.app.Utility.FileUtility;
import com.bravalio.app.Utility.MashupAppUtils;
import com.bravalio.app.Utility.TimeUtility;
import com.bravalio.app.View.CommonListView;
import com.bravalio.app.View.CommonRefreshableListView;
import com.bravalio.app.View.RefreshableListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

public class ProblemDetailActivity extends MXingNetworkActivity {

	/**
	 * Intent action that marks the screen as opened from an alert; onCreate turns it into
	 * fromPull, which changes what the back key does.
	 */
	public final static String ACTION_FROMALERT = "com.bravalio.app.Activities.Problem.ProblemDetailActivity.FROMALERT";
	
	/**
	 * Request codes passed to the picker and camera activities and matched again in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_REQUEST_SELECT_MULTIPLE_PHOTO = 2;
	private static final int ACTIVITY_REQUEST_TAKE_PHOTO = 1;

	public static final String PROBLEM_STATUS_KEY = "problemStatus";
	public static final String PROBLEM_ID_KEY = "problemId";

	/**
	 * Status as given by the intent, then replaced by the server value in parseProblemDetail;
	 * setBottomPanel reads it.
	 */
	private int problemStatus = 0;
	private String problemId;
	private String doctorId;
	private boolean isMine;
	/**
	 * Static, so the counter is shared by every instance of this activity in the process and keeps
	 * growing across screens; each local post takes the current value as its id, which the upload
	 * handler later matches against Message.what to find the post.
	 */
	private static int localPostId = 0;
	protected CommonRefreshableListView commonListView;
	private ProblemPostsAdapter adapter;
	private int startNum = 0;
	/**
	 * The detail request asks for REQUEST_LIMIT + 1 rows, that is 2001, starting at offset
	 * startNum, which is 0.
	 */
	private static final int REQUEST_LIMIT = 2000;
	private LinearLayout editBottomView;
	private LinearLayout closeBottomView;

	private ImageView addImageView;
	private LinearLayout addEditBottomView;
	private EditText editView;
	private ImagePickUtil imagePickUtil;
	private FileTraversal allFileTraversal;
	private InputMethodManager inputManager;
	private RelativeLayout backgroundView;

	/**
	 * Keyboard detection in onGlobalLayout: the first measured gap between the root view and the
	 * visible frame is stored as the baseline, keyboardHeightPx holds the first gap that differs
	 * from it, and lastKeyboardHeightPx keeps the latest gap so unchanged layouts are ignored.
	 */
	private int initialKeyboardHeightPx = 0;
	private int keyboardHeightPx = 0;
	private int lastKeyboardHeightPx = 0;

	/**
	 * isShowKeyboard tracks the keyboard as judged from layout; isShowAddView tracks the
	 * attachment panel, and the two are kept apart so the panel closes when the keyboard opens.
	 */
	private boolean isShowKeyboard = false;
	private boolean isShowAddView = false;
	
	/**
	 * True when started with ACTION_FROMALERT; onBackPressed then opens the tab host instead of
	 * returning.
	 */
	private boolean fromPull = false;

	private static final int DIALOG_APPEND = 1;

	private final MediaUploadClient uploader = new MediaUploadClient();
	/**
	 * Set before an upload thread starts and cleared by its handler; appendProblem starts no
	 * second upload while it is true.
	 */
	private boolean isUploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_detail_view);
		navigationBar.setTitle("咨询详情");
		
		if(ACTION_FROMALERT.equals(getIntent().getAction()))
		{
			fromPull = true;
		}

		backgroundView = (RelativeLayout) findViewById(R.id.problem_detail_view);
		addEditBottomView = (LinearLayout) findViewById(R.id.below_edit_add_view);
		editView = (EditText) findViewById(R.id.edit);
		addImageView = (ImageView) findViewById(R.id.add_view);
		editBottomView = (LinearLayout) findViewById(R.id.bottom_edit_view);
		closeBottomView = (LinearLayout) findViewById(R.id.bottom_close_view);
		editBottomView.setVisibility(View.GONE);
		closeBottomView.setVisibility(View.GONE);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Bundle extra = getIntent().getExtras();
		// Both extras are optional: without them problemStatus stays 0 and problemId stays null
		// until the server answers.
		if (extra != null && extra.containsKey(PROBLEM_STATUS_KEY)) {
			problemStatus = extra.getInt(PROBLEM_STATUS_KEY);
		}

		if (extra != null && extra.containsKey(PROBLEM_ID_KEY)) {
			problemId = extra.getString(PROBLEM_ID_KEY);
		}

		// Both the retry action and pull-to-refresh reload with isRefresh true, which clears the
		// adapter before the request.
		commonListView = new CommonRefreshableListView(this,
				new CommonListView.OnRetryLoadingListListener() {

					@Override
					public void retryLoadingList() {
						loadProblemDetail(true);
					}
				}, new RefreshableListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						loadProblemDetail(true);
					}

					@Override
					public void onLoadMore() {
					}
				});
		
		// Any touch on the list closes the attachment panel and the keyboard; when no view has
		// focus getCurrentFocus returns null, the call throws and that is swallowed. Returning
		// false lets the list still scroll and handle taps.
		commonListView.getListView().setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try{
					isShowAddView = false;
					hideAddView();
					inputManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				catch(Exception e)
				{
					
				}
				
				return false;
			}});

		adapter = new ProblemPostsAdapter(this);
		adapter.setProblemStatus(problemStatus);
		adapter.setClickLocalPostListener(clickPostListener);
		adapter.setOnReuploadClickListener(onReuploadClickListener);
		adapter.setOnDoctorViewClickListener(onDoctorViewClickListener);
		commonListView.getListView().setAdapter(adapter);
		commonListView.getListView().setDividerHeight(0);
		commonListView.getListView().setRefreshEnabled(true);
		commonListView.getListView().setLoadMoreEnabled(false);

		// The first load uses the LOADING state and keeps the adapter contents; later reloads come
		// from the list listeners.
		loadProblemDetail(false);

		backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();

						backgroundView.getWindowVisibleDisplayFrame(r);

						int screenHeight = backgroundView.getRootView()
								.getHeight();
						// The gap is the part of the root view not covered by the visible frame.
						// Example: root 1920 px and visible frame 75..1920 give 75; with a 700 px
						// keyboard the frame becomes 75..1220 and the gap 775.
						int heightDifference = screenHeight - (r.bottom - r.top);

						if (lastKeyboardHeightPx != heightDifference) {
							lastKeyboardHeightPx = heightDifference;

							// The first gap seen becomes the baseline and counts as keyboard
							// hidden; in the example above that is 75.
							if (initialKeyboardHeightPx == 0) {
								initialKeyboardHeightPx = heightDifference;
								isShowKeyboard = false;
							} else if ((initialKeyboardHeightPx != 0)
									&& (initialKeyboardHeightPx != heightDifference)) {
								// A gap different from the baseline means the keyboard is up; the
								// first such gap (775 above) is kept as the keyboard height, and
								// the attachment panel is closed so both don't show at once.
								if (keyboardHeightPx == 0) {
									keyboardHeightPx = heightDifference;
									setAddEditBottomViewHeight();
								}

								isShowKeyboard = true;

								if (isShowAddView) {
									MXingLog.log("height",
											String.valueOf(heightDifference));
									isShowAddView = false;
									hideAddView();
								}
							} else if ((initialKeyboardHeightPx != 0)
									&& (initialKeyboardHeightPx == heightDifference)
									&& (isShowKeyboard == true)) {
								// Back at the baseline gap after being shown, so the keyboard is
								// taken as hidden.
								isShowKeyboard = false;
							}
						}
					}
				});

		findViewById(R.id.add_view).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The same button toggles the attachment panel; the flag is set before the
						// view changes so the keyboard listener sees the new state.
						if (!isShowAddView) {
							isShowAddView = true;
							showAddView();
						} else {
							isShowAddView = false;
							hideAddView();
						}
					}
				});

		findViewById(R.id.bottom_submit).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finishAddEditText();
					}
				});

		findViewById(R.id.add_image_from_local).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						selectPhoto();
					}
				});

		findViewById(R.id.add_image_from_take_photo).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The tap is ignored when MXing.HasCamera is false, for example after
						// checkHasCamera's probe failed to open the camera.
						if (MXing.HasCamera)
							takePhoto();
					}
				});

		// Probes the camera in the background and hides the take-photo button if none can be
		// opened.
		checkHasCamera();
	}

	private void takePhoto() {
		MashupAppUtils.takePhoto(ProblemDetailActivity.this,
				ACTIVITY_REQUEST_TAKE_PHOTO);
	}

	private void selectPhoto() {
		// The picker helper and the all-images listing are built once and reused, so later picks
		// don't scan the image folders again.
		if (imagePickUtil == null) {
			imagePickUtil = new ImagePickUtil(ProblemDetailActivity.this);
		}

		if (allFileTraversal == null) {
			allFileTraversal = new FileTraversal();
			allFileTraversal.filename = "所有图片";
			allFileTraversal.filecontent = imagePickUtil.listAlldir();
		}

		// Opens the grid picker limited by MXing.UPLOAD_IMAGE_SIZE; the chosen paths come back in
		// onActivityResult under ACTIVITY_REQUEST_SELECT_MULTIPLE_PHOTO.
		ActivityUtility.gotoLocalImageGridView(ProblemDetailActivity.this,
				allFileTraversal, MXing.UPLOAD_IMAGE_SIZE, ACTIVITY_REQUEST_SELECT_MULTIPLE_PHOTO);
	}

	/**
	 * Writes the bitmap from the camera result's data extra as a full-quality JPEG named from the
	 * current time in milliseconds. Returns null when the result has no extras or when any step
	 * fails; a bitmap missing from the extras fails at compress and takes the same path.
	 */
	private File saveImageFromCamera(Intent data) {
		File imageFile = null;
		Bundle extras = data.getExtras();

		if (extras != null) {
			FileOutputStream imgOut = null;
			try {

				Bitmap bitMap = extras.getParcelable("data");
				String imgFileName = NetworkConfig
						.getLocalImageFileName(String.valueOf(new Date()
								.getTime()));
				imageFile = FileUtility.getImageFile(imgFileName);
				imgOut = new FileOutputStream(imageFile);

				bitMap.compress(Bitmap.CompressFormat.JPEG, 100, imgOut);
				imgOut.flush();
				imgOut.close();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (imgOut != null)
						imgOut.close();
				} catch (IOException ee) {
				}

				if (imageFile != null) {
					// in case the file was partially created
					try {
						imageFile.delete();
					} catch (Exception ee) {
					}
				}

				// Callers treat null as a failed save.
				imageFile = null;
			}

		}

		return imageFile;
	}

	/**
	 * Content URIs are turned into a file path through the MediaStore DATA column; if the query
	 * returns nothing, has no rows or lacks the column, the path part of the URI is used as is.
	 */
	private void finishAddImage(Uri data) {
		String path = data.getPath();
		if (data.toString().startsWith("content://")) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(data, proj, null, null, null);
			if (cursor != null) {
				try {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst()) {
						path = cursor.getString(columnIndex);
					}
				} catch (IllegalArgumentException e) {
					// Do nothing
				}
			}
		}

		// The post is added with an empty first argument and the resolved path, and appendProblem
		// then uploads it before sending.
		LocalProblemPost post = LocalProblemPost.LocalProblemImagePost("", path,
				localPostId);
		localPostId++;

		adapter.addLocalPost(post);
		updateContentList(false);

		appendProblem();
	}

	private void finishAddImage(ArrayList<String> imageUris) {
		// Each path becomes its own image post with a consecutive id, and a single list update and
		// append follow the loop.
		for (int i = 0; i < imageUris.size(); i++) {
			LocalProblemPost post = LocalProblemPost.LocalProblemImagePost("",
					imageUris.get(i), localPostId);
			localPostId++;

			// Gallery images are marked as sending before being queued, as text posts are.
			post.setPostStatus(LocalProblemPost.STATUS_SENDING);

			adapter.addLocalPost(post);
		}

		updateContentList(false);
		appendProblem();
	}

	private void finishAddEditText() {
		String content = editView.getText().toString();

		// Empty input adds nothing but still refreshes the list, scrolls to the end and clears the
		// box. Input of one to three characters, such as "abc", shows a toast and returns with the
		// text kept; "abcd" becomes a post.
		if (content != null && content.length() > 0) {
			if (content.length() < 4) {
				Toast.makeText(this, "您的回复过于简单，请详述您的问题", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			LocalProblemPost post = LocalProblemPost.LocaltProblemTextPost(
					content, localPostId);
			localPostId++;

			post.setPostStatus(LocalProblemPost.STATUS_SENDING);

			adapter.addLocalPost(post);
			updateContentList(false);

			appendProblem();
		}

		((BaseAdapter) commonListView.getListView().getAdapter())
				.notifyDataSetChanged();
		// Scrolls to the last row, where the new post was added.
		commonListView.getListView().setSelection(adapter.getCount() - 1);

		editView.setText("");
	}

	private void checkHasCamera() {
		// Created on the main thread, so handleMessage runs there and may touch views after the
		// probe thread ends.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				MXing.HasCheckCamera = true;
				if (!MXing.HasCamera) {
					findViewById(R.id.add_image_from_take_photo)
							.setVisibility(View.GONE);
				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Opening and at once releasing the camera tests whether one is available; a
					// RuntimeException from open marks it as absent.
					Camera cameraDevice = Camera.open();
					cameraDevice.release();
				} catch (RuntimeException e) {
					MXing.HasCamera = false;
				}

				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Uploads one image on a worker thread and reports the file id, or MXing.INVALID_REMOTE_URI on
	 * failure, back through a main-thread handler keyed by the post id.
	 */
	private void uploadPost(final LocalProblemPost post) {
		final Handler uploadHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				isUploading = false;
				if (msg.obj != null) {
					if (((String) msg.obj).equals(MXing.INVALID_REMOTE_URI)) {
						// upload fail: the pending posts are not sent and wait for a re-send
						adapter.synchronizedPosts(false);
						return;
					}
				}

				// On success the id in msg.what finds the matching local post, its remote URI is
				// set, and appendProblem continues with the next image or the append request.
				ArrayList<ProblemPost> groupList = adapter.getLocalPosts();

				for (int i = 0; i < groupList.size(); i++) {
					LocalProblemPost child = (LocalProblemPost) groupList.get(i);

					if (child.getPostId() == msg.what) {
						child.setRemoteURI((String) msg.obj);
						break;
					}
				}

				appendProblem();
			}
		};

		isUploading = true;
		Thread uploadThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// If uploadFile throws, the invalid remote URI stays here and the handler marks
				// the pending posts failed.
				String fileId = MXing.INVALID_REMOTE_URI;

				try {
					// The post's media URI is parsed as a Uri and sent with the image type.
					fileId = uploader.uploadFile(Uri.parse(post.getMediaURI()),
							ProblemPost.TYPE_IMAGE);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (UploadException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				Message msg = new Message();
				msg.what = post.getPostId();
				msg.obj = fileId;

				uploadHandler.sendMessage(msg);
			}
		});

		uploadThread.start();
	}

	private void reuploadPost(ProblemPost post) {

		// An image post is rebuilt as an image post and a text post as a text post. Any other type
		// adds nothing, but the append still runs.
		if (post.getContentType() == ProblemPost.TYPE_IMAGE) {
			LocalProblemPost addPost = LocalProblemPost.LocalProblemImagePost("",
					post.getMediaURI(), localPostId);
			localPostId++;

			// A media URI that already starts with http is reused as the remote URI, so
			// appendProblem sends it without uploading again; a local path is uploaded anew.
			if (post.getMediaURI().startsWith("http"))
				addPost.setRemoteURI(post.getMediaURI());

			adapter.addLocalPost(addPost);
		} else if (post.getContentType() == ProblemPost.TYPE_TEXT) {
			LocalProblemPost addPost = LocalProblemPost.LocaltProblemTextPost(
					post.getContent(), localPostId);
			localPostId++;

			addPost.setPostStatus(LocalProblemPost.STATUS_SENDING);

			adapter.addLocalPost(addPost);
		}

		updateContentList(false);
		appendProblem();
	}

	/**
	 * Called after every local change and after every finished upload; it either starts an image
	 * upload, waits for the running one, or sends the whole local list.
	 */
	private void appendProblem() {
		ArrayList<ProblemPost> localPosts = adapter.getLocalPosts();

		// images are uploaded one at a time before the posts are appended
		for (int i = 0; i < localPosts.size(); i++) {
			LocalProblemPost post = (LocalProblemPost) localPosts.get(i);
			if (post.getContentType() == ProblemPost.TYPE_IMAGE
					&& TextUtils.isEmpty(post.getRemoteURI())) {
				// This stops after starting one upload, or while one runs. The upload handler calls
				// appendProblem again, so images go up in list order and the append request runs
				// only once every image has a remote URI.
				if (!isUploading)
					uploadPost(post);
				return;
			}
		}

		// Reached only when no local image lacks a remote URI; an empty list is sent as well.
		requestAppend(localPosts);
	}

	/**
	 * Sends the local posts for this problem under the current user. A response whose result field
	 * equals "1" marks them synchronized, any other response or a failure marks them unsent, and
	 * the list scrolls to its last row either way.
	 */
	private void requestAppend(ArrayList<ProblemPost> postList) {
		getScheduler().sendOperation(
				new RequestAppendProblemOperation(User.getUser(ProblemDetailActivity.this).getUserId(), 
						problemId, postList,
						new WebOperation.WebOperationCallback() {

							@Override
							public void operationExecutedSuccess(
									WebOperation operation,
									WebOperation.WebOperationRequestResult data) {
								RequestAppendProblemOperation.AppendProblemResult result = (RequestAppendProblemOperation.AppendProblemResult) data
										.getResponseContent();

								if (result != null
										&& result.result.equals("1")) {
									adapter.synchronizedPosts(true);
								} else {
									adapter.synchronizedPosts(false);
								}

								commonListView.getListView().setSelection(adapter.getCount() - 1);
							}

							@Override
							public void operationExecutedFailed(
									WebOperation operation, Exception exception) {
								adapter.synchronizedPosts(false);
								commonListView.getListView().setSelection(adapter.getCount() - 1);
							}
						}));
	}

	/**
	 * Closes the keyboard first (the call throws and is ignored when nothing has focus), swaps the
	 * button icon to the keyboard image and slides the panel in with the appear animation.
	 */
	private void showAddView() {
		try {
			inputManager
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}

		addImageView.setImageResource(R.drawable.edit_show_keyboard_btn);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.appear);
		addEditBottomView.setAnimation(animation);
		addEditBottomView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only swaps the icon back and hides the panel; the keyboard is left as it is.
	 */
	private void hideAddView() {
		addImageView.setImageResource(R.drawable.edit_add_btn);
		addEditBottomView.setVisibility(View.GONE);
	}

	private void setAddEditBottomViewHeight() {
	}

	/**
	 * A refresh clears the adapter before the request, so the list is rebuilt wholly from the
	 * server answer.
	 */
	protected void loadProblemDetail(final boolean isRefresh) {
		if (!isRefresh) {
			commonListView
					.setStatus(CommonListView.ListStatus.LOADING, R.string.pull_to_refresh_refreshing_label);
		} else {
			adapter.clear();
			commonListView
					.setStatus(CommonListView.ListStatus.REFRESH, R.string.pull_to_refresh_refreshing_label);
		}

		String userId = User.getUser(this).getUserId();

		getScheduler().sendOperation(
				new GetProblemDetailOperation(String.valueOf(startNum), String
						.valueOf(REQUEST_LIMIT + 1), userId, problemId,
						new WebOperation.WebOperationCallback() {

							@Override
							public void operationExecutedSuccess(
									WebOperation operation,
									WebOperation.WebOperationRequestResult data) {
								GetProblemDetailOperation.ProblemDetailResult result = (GetProblemDetailOperation.ProblemDetailResult) data
										.getResponseContent();

								// A null response is handled as a failure with a null exception.
								if (result == null) {
									operationExecutedFailed(operation, null);
								} else {
									// A server message, when present, is shown even though the
									// load succeeded.
									if (!TextUtils.isEmpty(result.message)) {
										Toast.makeText(
												ProblemDetailActivity.this,
												result.message,
												Toast.LENGTH_SHORT).show();
									}

									// Order matters: the detail fills the adapter and
									// problemStatus before setBottomPanel reads it and the list is
									// redrawn.
									parseProblemDetail(result.problemDetail);

									setBottomPanel();
									updateContentList(isRefresh);

									commonListView.setStatus(CommonListView.ListStatus.IDLE);
									commonListView.getListView().onRefreshComplete();
								}
							}

							@Override
							public void operationExecutedFailed(
									WebOperation operation, Exception exception) {
								commonListView.setStatus(CommonListView.ListStatus.ERROR,
										R.string.loading_fail);

								// Only a pull refresh has a spinner to stop; the first load leaves
								// the list in the error state for the retry action.
								if (isRefresh) {
									commonListView.getListView().onRefreshComplete();
								}
							}
						}));
	}

	private void parseProblemDetail(ProblemDetail problemDetail) {
		// Server values replace those read from the intent.
		problemId = problemDetail.getProblemId();
		problemStatus = problemDetail.getStatus();
		doctorId = problemDetail.getDoctorId();
		isMine = problemDetail.getIsMine();

		// Each batch becomes one adapter group, labeled with its date as relative time.
		for (int i = 0; i < problemDetail.getPostBatchList().size(); i++) {
			ProblemPostBatch batch = problemDetail.getPostBatchList().get(i);

			adapter.addGroup(
					null,
					TimeUtility.getRelativeTimeRepresentation(this,
							batch.getDate()), batch.getPostList());
		}

		adapter.setDoctorId(problemDetail.getDoctorId());
		adapter.setDoctorName(problemDetail.getDoctorName());
		adapter.setDoctorTitle(problemDetail.getDoctorTitle());
		adapter.setDoctorAvatar(problemDetail.getDoctorAvatar());
		adapter.setIsMine(problemDetail.getIsMine());
		adapter.setProblemStatus(problemDetail.getStatus());
	}

	private void setBottomPanel() {
		// Statuses 2, 4 and 6 show the close panel and hide the edit box; every other value,
		// unknown ones included, shows the edit box.
		if (problemStatus == 0) {
			editBottomView.setVisibility(View.VISIBLE);
			closeBottomView.setVisibility(View.GONE);
		} else if (problemStatus == 1) {
			editBottomView.setVisibility(View.VISIBLE);
			closeBottomView.setVisibility(View.GONE);
		} else if (problemStatus == 3
				|| problemStatus == 5
				|| problemStatus == 8) {
			editBottomView.setVisibility(View.VISIBLE);
			closeBottomView.setVisibility(View.GONE);
		} else if (problemStatus == 2) {
			editBottomView.setVisibility(View.GONE);
			closeBottomView.setVisibility(View.VISIBLE);
		} else if ((problemStatus == 4)
				|| (problemStatus == 6)) {
			editBottomView.setVisibility(View.GONE);
			closeBottomView.setVisibility(View.VISIBLE);
		} else {
			editBottomView.setVisibility(View.VISIBLE);
			closeBottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-sets the adapter before notifying, then scrolls to the first row when needTop is true, as
	 * after a refresh, or to the last row otherwise.
	 */
	private void updateContentList(boolean needTop) {
		commonListView.getListView().setAdapter(adapter);
		((BaseAdapter) commonListView.getListView().getAdapter()).notifyDataSetChanged();

		if (needTop) {
			commonListView.getListView().setSelection(0);
		} else {
			commonListView.getListView().setSelection(adapter.getCount() - 1);
		}
	}

	private ProblemPostsAdapter.ClickLocalPostListener clickPostListener = new ProblemPostsAdapter.ClickLocalPostListener() {

		@Override
		public void onDeletePost(ProblemPost post) {
		}

		@Override
		public void onViewPost(ProblemPost post) {
			// Remote media opens in the remote viewer, anything else as a local image path.
			if (post.isMediaRemote()) {
				ActivityUtility.gotoViewRemoteImage(context, post.getMediaURI());
			} else {
				ActivityUtility.gotoViewLocalImage(context, post.getMediaURI());
			}
		}
	};

	/**
	 * Retrying a failed post adds a fresh copy of it through reuploadPost rather than resending
	 * the old entry.
	 */
	private ProblemPostsAdapter.OnReuploadClickListener onReuploadClickListener = new ProblemPostsAdapter.OnReuploadClickListener() {

		@Override
		public void onClick(ProblemPost post) {
			reuploadPost(post);
		}
	};

	private ProblemPostsAdapter.OnDoctorViewClickListener onDoctorViewClickListener = new ProblemPostsAdapter.OnDoctorViewClickListener() {

		@Override
		public void onClick(String doctorId) {
			ActivityUtility.gotoDoctorDetailActivity(context, doctorId);

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_APPEND:
			// For DIALOG_APPEND builds the submitting dialog through CustomDialog; other ids go to
			// the base class.
			dialog = CustomDialog.show(this, this.getString(R.string.submitting),
					false, null);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are ignored, and the base class is called only for successful
		// ones.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_REQUEST_TAKE_PHOTO:
				// The camera result is saved to a file first; a failed save shows the save-failure
				// toast and adds no post.
				File imgFile = saveImageFromCamera(data);

				if (imgFile != null) {
					Uri imgUri = Uri.fromFile(imgFile);

					if (imgUri != null && !Uri.EMPTY.equals(imgUri)) {
						finishAddImage(Uri.fromFile(imgFile));
					} else {
						Toast.makeText(this, R.string.save_image_fail,
								Toast.LENGTH_LONG).show();
					}
				} else {
					// Report the failure.
					Toast.makeText(this, R.string.save_image_fail,
							Toast.LENGTH_LONG).show();
				}

				break;

			case ACTIVITY_REQUEST_SELECT_MULTIPLE_PHOTO:
				// The picker returns the chosen file paths under the image_path_list extra.
				ArrayList<String> imageUris = data
						.getStringArrayListExtra("image_path_list");

				finishAddImage(imageUris);

				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Opened from an alert, back leads to the tab host at index 3 instead of the previous
		// screen.
		if (fromPull)
		{
			ActivityUtility.gotoTabHostActivity(this,3);
		}
		else
		{
			super.onBackPressed();
		}
	}
}
