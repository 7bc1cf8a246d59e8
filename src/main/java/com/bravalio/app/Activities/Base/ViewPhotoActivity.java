/*
 * A localImage path is decoded in full on this thread. Otherwise the remoteImage URL is set on the
 * view and ImageLoader shows it.
 */
package com.bravalio.app.Activities.Base;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bravalio.app.Image.ImageLoader;
import com.bravalio.app.R;
import com.bravalio.app.View.WebImageView;

/**
 * Shows one image: a local file (extra localImage) or a remote one (extra remoteImage).
 */
public class ViewPhotoActivity extends MXingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_photo_view);
		navigationBar.setTitle("查看图片");
		WebImageView photoView = (WebImageView) findViewById(R.id.photo);
		String localImage = getIntent().getStringExtra("localImage");
		// localImage wins when both extras are given.
		if (localImage != null) {
			photoView.setImageBitmap(BitmapFactory.decodeFile(localImage));
		} else {
			photoView.setImageURL(getIntent().getStringExtra("remoteImage"));
			ImageLoader.getInstance(this).showImage(photoView);
		}
	}
}
