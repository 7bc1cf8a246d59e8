/*
 * Extends a problem post with a send status and the remote URI that an uploaded image receives.
 * The two factories build a text or an image post with a local id and the current time as its
 * creation time. The status starts at STATUS_NEW and moves only through setPostStatus. For image
 * posts, RequestAppendProblemOperation sends getRemoteURI() instead of the local media URI, so the
 * upload must set it before the post is appended.
 */
package com.bravalio.app.Model;

import java.util.Date;

/**
 * A post written on this device, shown before the API has it.
 */
public class LocalProblemPost extends ProblemPost {
	/**
	 * Four send states numbered 0 to 3; the numbers are compared directly, so they must stay
	 * distinct.
	 */
	public static final int STATUS_NEW = 0;
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_SENT = 2;
	public static final int STATUS_FAILED = 3;

	private int postStatus = STATUS_NEW;
	/**
	 * Null until setRemoteURI is called after the image upload.
	 */
	private String remoteURI;

	/**
	 * Private, so posts are built only through the two factories; the creation time is the moment
	 * of construction, not a time from the API.
	 */
	private LocalProblemPost(int contentType, String content, String mediaUri, int localId) {
		setContentType(contentType);
		setContent(content);
		setMediaURI(mediaUri);
		// The local id fills the post id slot until the API gives the post its own.
		setPostId(localId);
		setCreateTime(new Date());
	}

	public static LocalProblemPost LocalProblemImagePost(String content, String mediaUri, int localId) {
		return new LocalProblemPost(TYPE_IMAGE, content, mediaUri, localId);
	}

	/**
	 * A text post carries an empty media URI, so isMediaRemote returns false for it.
	 */
	public static LocalProblemPost LocaltProblemTextPost(String content, int localId) {
		return new LocalProblemPost(TYPE_TEXT, content, "", localId);
	}

	public int getPostStatus() { return postStatus; }
	public void setPostStatus(int postStatus) { this.postStatus = postStatus; }
	public String getRemoteURI() { return remoteURI; }
	public void setRemoteURI(String remoteURI) { this.remoteURI = remoteURI; }
}
