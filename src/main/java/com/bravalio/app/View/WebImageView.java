package com.bravalio.app.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows a remote image, loaded by ImageLoader.
 */
public class WebImageView extends ImageView {
	private String imageURL;
	private boolean isCircular = false;
	private boolean isNeedUpdate = true;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getImageURL() { return imageURL; }
	public void setImageURL(String imageURL) { this.imageURL = imageURL; }
	public boolean getIsCircular() { return isCircular; }
	public void setIsCircular(boolean isCircular) { this.isCircular = isCircular; }
	/** False lets a cached copy of the image stand. */
	public boolean getIsNeedUpdate() { return isNeedUpdate; }
	public void setIsNeedUpdate(boolean isNeedUpdate) { this.isNeedUpdate = isNeedUpdate; }
}
