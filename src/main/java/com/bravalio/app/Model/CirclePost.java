/*
 * Mutable holder for one circle post: its id, title, body, author details, creation time, reply
 * count and attached images. The title, body and author name, avatar and phone fields start as
 * empty strings, and the reply count starts at "0". Images are added one at a time through
 * addImageUrl, and getImageList returns the same list. The type and phone number can be set but
 * are never read back.
 */
package com.bravalio.app.Model;

import java.util.ArrayList;
import java.util.Date;

public class CirclePost {
	private int type;
	private String postId;
	private String postTitle = "";
	private String postContent = "";
	private String userId;
	private String userAvatar = "";
	private String userName = "";
	private String userPhoneNumber = "";
	/**
	 * Stays null until setCreateTime is called.
	 */
	private Date createTime;
	/**
	 * A count held as a string, starting at "0".
	 */
	private String replyCount = "0";
	/**
	 * Each post gets its own empty list; addImageUrl appends to it and getImageList hands out this
	 * same list, so changes a caller makes to the returned list change the post.
	 */
	private ArrayList<CirclePostImage> imageList = new ArrayList<CirclePostImage>();

	public void setType(int type) { this.type = type; }
	public String getPostId() { return postId; }
	public void setPostId(String postId) { this.postId = postId; }
	public String getPostTitle() { return postTitle; }
	public void setPostTitle(String postTitle) { this.postTitle = postTitle; }
	public String getPostContent() { return postContent; }
	public void setPostContent(String postContent) { this.postContent = postContent; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserAvatar() { return userAvatar; }
	public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setUserPhoneNumber(String userPhoneNumber) { this.userPhoneNumber = userPhoneNumber; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
	public String getReplyCount() { return replyCount; }
	public void setReplyCount(String replyCount) { this.replyCount = replyCount; }
	public ArrayList<CirclePostImage> getImageList() { return imageList; }
	public void addImageUrl(CirclePostImage image) { imageList.add(image); }
}
