/*
 * Mutable holder for one reply in a circle thread: author id, name, phone and avatar, the reply
 * text, its creation time, like and reply counts, and whether the current user liked it. The two
 * counts are strings that start at "0". The reply id, phone, reply count and liked flag can be set
 * but have no getters.
 */
package com.bravalio.app.Model;

import java.util.Date;

public class CircleReplyFloorPost {
	private String replyPostId;
	private String userId;
	private String userName;
	private String userPhoneNumber;
	private String userAvatar;
	private String content;
	private Date createTime;
	/**
	 * Held as text and starting at "0"; replyNumber below follows the same rule.
	 */
	private String likeNumber = "0";
	private String replyNumber = "0";
	/**
	 * Defaults to false until setIsLiked is called.
	 */
	private boolean isLiked;

	public void setReplyPostId(String replyPostId) { this.replyPostId = replyPostId; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setUserPhoneNumber(String userPhoneNumber) { this.userPhoneNumber = userPhoneNumber; }
	public String getUserAvatar() { return userAvatar; }
	public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
	public String getLikeNumber() { return likeNumber; }
	public void setLikeNumber(String likeNumber) { this.likeNumber = likeNumber; }
	public void setReplyNumber(String replyNumber) { this.replyNumber = replyNumber; }
	public void setIsLiked(boolean isLiked) { this.isLiked = isLiked; }
}
