/*
 * Images from either source collect as file paths in imagePaths, and problem_images shows their
 * count after each result. The gallery route passes the grid the slots still free:
 * MXing.UPLOAD_IMAGE_SIZE minus those already held. The camera route saves the returned bitmap as
 * a JPEG file and keeps its path. Submitting hands content, age, sex and one MediaURIUpload per
 * path to the result screen; this screen sends nothing itself.
 */
package com.bravalio.app.Activities.Problem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.ImagePick.FileTraversal;
import com.bravalio.app.ImagePick.ImagePickUtil;
import com.bravalio.app.MXing;
import com.bravalio.app.Model.MediaURIUpload;
import com.bravalio.app.Model.MediaURIUploadSerializableData;
import com.bravalio.app.Network.NetworkConfig;
import com.bravalio.app.R;
import com.bravalio.app.Utility.ActivityUtility;
import com.bravalio.app.Utility.FileUtility;
import com.bravalio.app.Utility.MashupAppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The question form: text, age, sex and images from the gallery or the camera.
 */
public class CreateProblemActivity extends MXingActivity {
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_SELECT_PHOTO = 2;
	private final ArrayList<String> imagePaths = new ArrayList<String>();
	private TextView imagesView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_problem_view);
		navigationBar.setTitle("我要提问");
		imagesView = (TextView) findViewById(R.id.problem_images);
		findViewById(R.id.pick_gallery).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FileTraversal traversal = new FileTraversal();
				traversal.filename = "所有图片";
				// The grid is offered the paths from listAlldir under one fixed album name.
				traversal.filecontent = new ImagePickUtil(context).listAlldir();
				// E.g. if the limit were 9 and 4 images are held, the grid allows 5 more.
				ActivityUtility.gotoLocalImageGridView(CreateProblemActivity.this, traversal,
						MXing.UPLOAD_IMAGE_SIZE - imagePaths.size(), REQUEST_SELECT_PHOTO);
			}
		});
		findViewById(R.id.pick_camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MashupAppUtils.takePhoto(CreateProblemActivity.this, REQUEST_TAKE_PHOTO);
			}
		});
		findViewById(R.id.problem_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String content = ((EditText) findViewById(R.id.problem_content)).getText().toString().trim();
		// Only the content is required; age may be empty.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.problem_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String age = ((EditText) findViewById(R.id.problem_age)).getText().toString().trim();
		// Female gives "2"; any other choice, or none, gives "1".
		String sex = ((RadioGroup) findViewById(R.id.problem_sex)).getCheckedRadioButtonId() == R.id.sex_female ? "2" : "1";
		MediaURIUploadSerializableData media = new MediaURIUploadSerializableData();
		for (String path : imagePaths) {
			media.mediaList.add(new MediaURIUpload(path));
		}
		ActivityUtility.gotoCreateProblemResult(this, content, age, sex, media);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results change nothing, not even the count text.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_SELECT_PHOTO) {
			imagePaths.addAll(data.getStringArrayListExtra("image_path_list"));
		} else if (requestCode == REQUEST_TAKE_PHOTO && data.getExtras() != null) {
			try {
				// The file name comes from the current time in milliseconds, so photos taken at
				// different moments get different names.
				File file = FileUtility.getImageFile(NetworkConfig.getLocalImageFileName(String.valueOf(System.currentTimeMillis())));
				// try-with-resources closes the stream even when compress throws; 100 is the
				// highest JPEG quality.
				try (FileOutputStream out = new FileOutputStream(file)) {
					((Bitmap) data.getExtras().getParcelable("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				imagePaths.add(file.getPath());
			} catch (Exception e) {
				// A failure to save drops that photo but still updates the count text below.
				Toast.makeText(this, R.string.save_image_fail, Toast.LENGTH_LONG).show();
			}
		}
		imagesView.setText(getString(R.string.images_selected, imagePaths.size()));
	}
}
