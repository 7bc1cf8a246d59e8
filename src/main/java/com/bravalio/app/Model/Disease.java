/*
 * Holds a disease's id, name, alias, a packed category value and a description, filled either
 * field by field or through the six-argument constructor.
 */
package com.bravalio.app.Model;

public class Disease {
	private int id;
	private String name;
	private String alias;
	/** Flags packed as common 1, pediatric 2, life-threatening 4. */
	private int category;
	private String description;

	public Disease() {
	}

	/**
	 * The last parameter is not stored in any field.
	 */
	public Disease(int id, String name, String alias, int category, String description, int sex) {
		this.id = id;
		this.name = name;
		this.alias = alias;
		this.category = category;
		this.description = description;
	}

	public void setId(int id) { this.id = id; }
	public int getId() { return id; }
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public int getCategory() { return category; }

	/**
	 * Returns only the name, so printing a Disease shows its name, or null when none was set.
	 */
	@Override
	public String toString() { return name; }
}
