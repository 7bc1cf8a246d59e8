/*
 * Groups one circle post with the id of its circle and the list of replies under it.
 */
package com.bravalio.app.Model;

import java.util.ArrayList;

public class CirclePostDetail {
	private String circleId;
	private CirclePost floorPost;
	/**
	 * Public and not initialised, so it stays null until a caller assigns a list.
	 */
	public ArrayList<CircleReplyFloorPost> replyPostList;

	public String getCircleId() { return circleId; }
	public void setCircleId(String circleId) { this.circleId = circleId; }
	public CirclePost getFloorPost() { return floorPost; }
	public void setFloorPost(CirclePost floorPost) { this.floorPost = floorPost; }
}
