/*
 * Holds a symptom built through one of two constructors: one sets the ids, the description and the
 * sort order, the other sets the lists of related disease ids and names. Fields that the chosen
 * constructor skips keep their defaults, so getDiseaseNames returns null for a symptom built by
 * the first constructor.
 */
package com.bravalio.app.Model;

import java.util.ArrayList;

public class Symptom {
	private int id;
	private int sid;
	private String name;
	private String description;
	private int nameOrder;
	private ArrayList<String> diseaseIds;
	private ArrayList<String> diseaseNames;

	/**
	 * Leaves both disease lists null.
	 */
	public Symptom(int id, int sid, String name, String description, int nameOrder) {
		this.id = id;
		this.sid = sid;
		this.name = name;
		this.description = description;
		this.nameOrder = nameOrder;
	}

	/**
	 * Leaves sid, description and nameOrder at their defaults and stores the caller's two lists
	 * without copying them.
	 */
	public Symptom(int id, String name, ArrayList<String> diseaseIds, ArrayList<String> diseaseNames) {
		this.id = id;
		this.name = name;
		this.diseaseIds = diseaseIds;
		this.diseaseNames = diseaseNames;
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public ArrayList<String> getDiseaseNames() { return diseaseNames; }

	/**
	 * Returns only the name, so printing a Symptom shows its name.
	 */
	@Override
	public String toString() { return name; }
}
