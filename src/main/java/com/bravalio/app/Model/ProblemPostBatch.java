/*
 * Groups the posts that share one calendar day, dated by the time of the first post in the group.
 */
package com.bravalio.app.Model;

import java.util.ArrayList;
import java.util.Date;

/**
 * The posts of one day.
 */
public class ProblemPostBatch {
	private Date date;
	/**
	 * Starts empty and has no setter; posts are appended through the list that getPostList
	 * returns.
	 */
	private ArrayList<ProblemPost> postList = new ArrayList<ProblemPost>();

	public ProblemPostBatch(Date date) {
		this.date = date;
	}

	public Date getDate() { return date; }
	public ArrayList<ProblemPost> getPostList() { return postList; }
}
