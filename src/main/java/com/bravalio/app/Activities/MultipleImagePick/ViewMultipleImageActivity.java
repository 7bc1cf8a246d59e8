/*
 * Each path is decoded in full on the main thread and added to list_top; adjustViewBounds keeps
 * each image's aspect ratio when it is scaled.
 */
package com.bravalio.app.Activities.MultipleImagePick;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.app.Activities.Base.MXingActivity;
import com.bravalio.app.R;

/**
 * Shows the images of image_path_list, one under the other.
 */
public class ViewMultipleImageActivity extends MXingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_view);
		navigationBar.setTitle("查看图片");
		LinearLayout top = (LinearLayout) findViewById(R.id.list_top);
		// The image_path_list extra must be present for this loop to run.
		for (String path : getIntent().getStringArrayListExtra("image_path_list")) {
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
			imageView.setAdjustViewBounds(true);
			top.addView(imageView);
		}
	}
}
