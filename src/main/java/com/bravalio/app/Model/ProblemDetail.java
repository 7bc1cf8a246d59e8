/*
 * Mutable holder for a problem's id, status, assigned doctor's details, whether it belongs to the
 * current user, and its posts grouped into daily batches. GetProblemDetailOperation fills it,
 * appending each batch through the live list that getPostBatchList returns.
 */
package com.bravalio.app.Model;

import java.util.ArrayList;

public class ProblemDetail {
	private String problemId;
	private int status;
	private String doctorId;
	private String doctorName;
	private String doctorTitle;
	private String doctorAvatar;
	private boolean isMine;
	/**
	 * Starts empty and has no setter; batches are added by calling add on the list returned from
	 * the getter, in the order they were parsed.
	 */
	private ArrayList<ProblemPostBatch> postBatchList = new ArrayList<ProblemPostBatch>();

	public String getProblemId() { return problemId; }
	public void setProblemId(String problemId) { this.problemId = problemId; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getDoctorId() { return doctorId; }
	public void setDoctorId(String doctorId) { this.doctorId = doctorId; }
	public String getDoctorName() { return doctorName; }
	public void setDoctorName(String doctorName) { this.doctorName = doctorName; }
	public String getDoctorTitle() { return doctorTitle; }
	public void setDoctorTitle(String doctorTitle) { this.doctorTitle = doctorTitle; }
	public String getDoctorAvatar() { return doctorAvatar; }
	public void setDoctorAvatar(String doctorAvatar) { this.doctorAvatar = doctorAvatar; }
	public boolean getIsMine() { return isMine; }
	public void setIsMine(boolean isMine) { this.isMine = isMine; }
	public ArrayList<ProblemPostBatch> getPostBatchList() { return postBatchList; }
}
