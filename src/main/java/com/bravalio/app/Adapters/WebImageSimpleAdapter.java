/*
 * SimpleAdapter over maps built by row(). The image key binds to row_image, and title and text
 * bind to the two platform text ids in image_text_item. The view binder acts only on WebImageView
 * targets, passing the image URL string to the shared ImageLoader; other views keep
 * SimpleAdapter's default text binding.
 */
package com.bravalio.app.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SimpleAdapter;

import com.bravalio.app.Image.ImageLoader;
import com.bravalio.app.R;
import com.bravalio.app.View.WebImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of an image and two lines of text; the image is loaded from its URL, and hidden without one.
 */
public class WebImageSimpleAdapter extends SimpleAdapter {
	public WebImageSimpleAdapter(final Context context, List<? extends Map<String, ?>> rows) {
		super(context, rows, R.layout.image_text_item, new String[] { "image", "title", "text" },
				new int[] { R.id.row_image, android.R.id.text1, android.R.id.text2 });
		setViewBinder(new ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Returning false lets SimpleAdapter bind the text views itself.
				if (!(view instanceof WebImageView)) {
					return false;
				}
				WebImageView imageView = (WebImageView) view;
				// SimpleAdapter hands a null image entry over as an empty string, so a missing URL
				// hides the view just like an empty one.
				imageView.setVisibility(TextUtils.isEmpty(textRepresentation) ? View.GONE : View.VISIBLE);
				// The placeholder goes in first so a reused row does not keep the previous row's
				// picture while the new one loads.
				imageView.setImageResource(R.drawable.icon_image_default);
				imageView.setImageURL(textRepresentation);
				// For an empty URL, showImage returns at once and the hidden view stays as is.
				ImageLoader.getInstance(context).showImage(imageView);
				return true;
			}
		});
	}

	public static Map<String, Object> row(String image, String title, String text) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("image", image);
		row.put("title", title);
		row.put("text", text);
		return row;
	}
}
