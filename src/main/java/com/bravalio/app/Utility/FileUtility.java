package com.bravalio.app.Utility;

import android.os.Environment;

import java.io.File;

public class FileUtility {
	/** A file of that name in the app's image folder on external storage. */
	public static File getImageFile(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), "bravalio/images");
		folder.mkdirs();
		return new File(folder, name);
	}
}
