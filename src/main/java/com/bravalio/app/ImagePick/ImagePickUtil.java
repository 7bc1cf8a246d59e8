/*
 * Queries the media store for the file paths of external images, newest added first, and returns
 * them as strings.
 */
package com.bravalio.app.ImagePick;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class ImagePickUtil {
	private final Context context;

	public ImagePickUtil(Context context) {
		this.context = context;
	}

	/** The paths of the device's images, from the media store. */
	public ArrayList<String> listAlldir() {
		ArrayList<String> paths = new ArrayList<String>();
		// Only the DATA column is requested, so column 0 of each row is the file path.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor gives an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}
}
