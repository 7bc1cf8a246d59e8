/*
 * Mutable holder for a doctor's id, name, title, avatar URL, hospital, a specialty text and a
 * free-form info text, each with a getter and a setter and all null until set.
 */
package com.bravalio.app.Model;

public class Doctor {
	private String doctorId;
	private String doctorName;
	private String doctorTitle;
	private String doctorAvatar;
	private String hospital;
	private String goodAt;
	private String info;

	public String getDoctorId() { return doctorId; }
	public void setDoctorId(String doctorId) { this.doctorId = doctorId; }
	public String getDoctorName() { return doctorName; }
	public void setDoctorName(String doctorName) { this.doctorName = doctorName; }
	public String getDoctorTitle() { return doctorTitle; }
	public void setDoctorTitle(String doctorTitle) { this.doctorTitle = doctorTitle; }
	public String getDoctorAvatar() { return doctorAvatar; }
	public void setDoctorAvatar(String doctorAvatar) { this.doctorAvatar = doctorAvatar; }
	public String getHospital() { return hospital; }
	public void setHospital(String hospital) { this.hospital = hospital; }
	public String getGoodAt() { return goodAt; }
	public void setGoodAt(String goodAt) { this.goodAt = goodAt; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
}
