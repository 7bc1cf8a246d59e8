/*
 * Holds one post image's URL with its width and height, the two dimensions kept as strings and
 * only settable.
 */
package com.bravalio.app.Model;

public class CirclePostImage {
	private String imageUrl;
	private String imageWidth;
	private String imageHeight;

	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public void setImageWidth(String imageWidth) { this.imageWidth = imageWidth; }
	public void setImageHeight(String imageHeight) { this.imageHeight = imageHeight; }
}
