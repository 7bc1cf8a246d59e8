/*
 * Mutable holder for a single post in a problem's conversation, built by GetProblemDetailOperation
 * and extended by LocalProblemPost. A text post keeps its body in content and an image post keeps
 * its location in mediaURI, so the other field stays an empty string. isMediaRemote tells whether
 * mediaURI is already a web address.
 */
package com.bravalio.app.Model;

import java.util.Date;

/**
 * One post of a problem's conversation: content type 49 is text, 67 an image.
 */
public class ProblemPost {
	public static final int TYPE_TEXT = 49;
	public static final int TYPE_IMAGE = 67;

	private int postId;
	/**
	 * A new post counts as text until setContentType says otherwise.
	 */
	private int contentType = TYPE_TEXT;
	private String content = "";
	/**
	 * Starts empty, so isMediaRemote returns false until an address is set.
	 */
	private String mediaURI = "";
	private boolean isFromDoctor;
	private Date createTime;

	public int getPostId() { return postId; }
	public void setPostId(int postId) { this.postId = postId; }
	public int getContentType() { return contentType; }
	public void setContentType(int contentType) { this.contentType = contentType; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getMediaURI() { return mediaURI; }
	public void setMediaURI(String mediaURI) { this.mediaURI = mediaURI; }
	public boolean getIsFromDoctor() { return isFromDoctor; }
	public void setIsFromDoctor(boolean isFromDoctor) { this.isFromDoctor = isFromDoctor; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }

	/**
	 * True for any non-null URI starting with "http", which covers "https" too; a file path, an
	 * empty string or null gives false.
	 */
	public boolean isMediaRemote() {
		return mediaURI != null && mediaURI.startsWith("http");
	}
}
