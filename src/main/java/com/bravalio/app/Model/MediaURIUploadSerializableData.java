/*
 * Serializable wrapper around a list of pending uploads, which starts empty.
 */
package com.bravalio.app.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaURIUploadSerializableData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Public and mutable, so callers add to and remove from it directly.
	 */
	public ArrayList<MediaURIUpload> mediaList = new ArrayList<MediaURIUpload>();
}
