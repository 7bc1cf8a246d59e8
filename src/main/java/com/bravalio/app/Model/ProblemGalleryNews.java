/*
 * Holds one doctor message for the problem tab, with the doctor's avatar, id and name, the message
 * text and the id of the problem it concerns. getJSONObject writes these five values under keys
 * defined in MXing.
 */
package com.bravalio.app.Model;

import com.bravalio.app.MXing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of today's doctor messages shown on the problem tab.
 */
public class ProblemGalleryNews {
	private String doctorAvatar;
	private String doctorId;
	private String doctorName;
	private String info;
	private String problemId;

	public String getDoctorAvatar() { return doctorAvatar; }
	public void setDoctorAvatar(String doctorAvatar) { this.doctorAvatar = doctorAvatar; }
	public String getDoctorId() { return doctorId; }
	public void setDoctorId(String doctorId) { this.doctorId = doctorId; }
	public String getDoctorName() { return doctorName; }
	public void setDoctorName(String doctorName) { this.doctorName = doctorName; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public String getProblemId() { return problemId; }
	public void setProblemId(String problemId) { this.problemId = problemId; }

	/**
	 * Builds a new object on each call; a field that is still null is left out, because org.json's
	 * put with a null value removes the key instead of storing it.
	 */
	public JSONObject getJSONObject() throws JSONException {
		JSONObject object = new JSONObject();
		object.put(MXing.DAILY_DOC_AVATAR, doctorAvatar);
		object.put(MXing.DAILY_DOC_ID, doctorId);
		object.put(MXing.DAILY_DOC_NAME, doctorName);
		object.put(MXing.DAILY_INFO, info);
		object.put(MXing.DAILY_PROBLEM_ID, problemId);
		return object;
	}
}
