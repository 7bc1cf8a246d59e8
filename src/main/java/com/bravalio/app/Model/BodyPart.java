/*
 * Plain record pairing a body part's numeric id with its name.
 */
package com.bravalio.app.Model;

public class BodyPart {
	public int bodyId;
	public String bodyName;
}
