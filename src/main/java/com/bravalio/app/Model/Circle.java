/*
 * Mutable holder for one circle's id, name, description text and image URL, plus a subscribe flag
 * and a subscriber count kept as text. The image URL starts as an empty string and the count as
 * "0", so both getters return non-null values until a setter stores null. The subscribe flag can
 * be set but has no getter.
 */
package com.bravalio.app.Model;

public class Circle {
	private String circleId;
	private String circleName;
	private String circleInfo;
	/**
	 * Starts empty rather than null, so it can be read before any image is assigned.
	 */
	private String circleImageUrl = "";
	private boolean isSubscribe = false;
	/**
	 * Kept as text, not a number, and starts at "0" until the parsed value is set.
	 */
	private String subscribeNumber = "0";

	public String getCircleId() { return circleId; }
	public void setCircleId(String circleId) { this.circleId = circleId; }
	public String getCircleName() { return circleName; }
	public void setCircleName(String circleName) { this.circleName = circleName; }
	public String getCircleInfo() { return circleInfo; }
	public void setCircleInfo(String circleInfo) { this.circleInfo = circleInfo; }
	public String getCircleImageUrl() { return circleImageUrl; }
	public void setCircleImageUrl(String circleImageUrl) { this.circleImageUrl = circleImageUrl; }
	public void setIsSubscribe(boolean isSubscribe) { this.isSubscribe = isSubscribe; }
	public String getSubscribeNumber() { return subscribeNumber; }
	public void setSubscribeNumber(String subscribeNumber) { this.subscribeNumber = subscribeNumber; }
}
