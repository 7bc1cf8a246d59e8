/*
 * Parcelable holder of a name and a list of image paths, so it can travel between screens in an
 * intent or bundle. writeToParcel writes the name, then the list, and CREATOR reads them back in
 * that same order into a new instance.
 */
package com.bravalio.app.ImagePick;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of image paths.
 */
public class FileTraversal implements Parcelable {
	public String filename;
	public List<String> filecontent = new ArrayList<String>();

	public FileTraversal() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeStringList(filecontent);
	}

	public static final Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>() {
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal traversal = new FileTraversal();
			traversal.filename = source.readString();
			// readStringList fills the list made by the field initializer, so that list must exist
			// before reading.
			source.readStringList(traversal.filecontent);
			return traversal;
		}

		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
