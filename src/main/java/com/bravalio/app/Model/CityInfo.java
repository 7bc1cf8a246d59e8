/*
 * Plain record pairing a numeric city id with its name.
 */
package com.bravalio.app.Model;

public class CityInfo {
	public int cityId;
	public String name;
}
