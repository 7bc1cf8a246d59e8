package com.bravalio.app.Utility;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class MashupAppUtils {
	/** Asks the camera for a photo; it comes back as the "data" bitmap of the result. */
	public static void takePhoto(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
	}
}
