/*
 * Tracks one local image through upload: the local URI given at construction, the remote URI set
 * afterwards, and a flag that starts false.
 */
package com.bravalio.app.Model;

import java.io.Serializable;

/**
 * A local image waiting for upload, and the remote URI the upload gave it.
 */
public class MediaURIUpload implements Serializable {
	/**
	 * Fixed at 1, so saved instances still load only while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String localMediaUri;
	private String remoteMediaUri;
	/**
	 * Set only through setIsUploaded; nothing in this class ties it to whether remoteMediaUri is
	 * set.
	 */
	private boolean isUploaded = false;

	public MediaURIUpload(String localMediaUri) {
		this.localMediaUri = localMediaUri;
	}

	public String getLocalMeidaUri() { return localMediaUri; }
	public String getRemoteMediaUri() { return remoteMediaUri; }
	public void setRemoteMediaUri(String remoteMediaUri) { this.remoteMediaUri = remoteMediaUri; }
	public boolean getIsUploaded() { return isUploaded; }
	public void setIsUploaded(boolean isUploaded) { this.isUploaded = isUploaded; }
}
