/*
 * Mutable holder for the full text of one disease entry: its id, name, many separate text sections
 * and a list of department names. Only the name, the five sections yuanYin, linChuang, zhiLiao,
 * zhenDuan and bingFa, and the department list can be read back. The sections from description
 * through attention, and the id, can only be set. Every field stays null until its setter runs,
 * since no defaults are given.
 */
package com.bravalio.app.Model;

import java.util.ArrayList;

public class DiseaseDetail {
	private int diseaseId;
	private String name;
	private String yuanYin;
	private String linChuang;
	private String zhiLiao;
	private String zhenDuan;
	private String bingFa;
	private String description;
	private String etiology;
	private String examination;
	private String treatment;
	private String food;
	private String symptomDescription;
	private String preventation;
	private String attention;
	/**
	 * Null until setDepartmentsList runs; the setter stores the caller's list itself, so later
	 * changes to that list show through the getter.
	 */
	private ArrayList<String> departmentsList;

	public void setDiseaseId(int diseaseId) { this.diseaseId = diseaseId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getYuanYin() { return yuanYin; }
	public void setYuanYin(String yuanYin) { this.yuanYin = yuanYin; }
	public String getLinChuang() { return linChuang; }
	public void setLinChuang(String linChuang) { this.linChuang = linChuang; }
	public String getZhiLiao() { return zhiLiao; }
	public void setZhiLiao(String zhiLiao) { this.zhiLiao = zhiLiao; }
	public String getZhenDuan() { return zhenDuan; }
	public void setZhenDuan(String zhenDuan) { this.zhenDuan = zhenDuan; }
	public String getBingFa() { return bingFa; }
	public void setBingFa(String bingFa) { this.bingFa = bingFa; }
	public void setDescription(String description) { this.description = description; }
	public void setEtiology(String etiology) { this.etiology = etiology; }
	public void setExamination(String examination) { this.examination = examination; }
	public void setTreatment(String treatment) { this.treatment = treatment; }
	public void setFood(String food) { this.food = food; }
	public void setSymptomDescription(String symptomDescription) { this.symptomDescription = symptomDescription; }
	public void setPreventation(String preventation) { this.preventation = preventation; }
	public void setAttention(String attention) { this.attention = attention; }
	public ArrayList<String> getDepartmentsList() { return departmentsList; }
	/**
	 * Stores the reference it is given, so the caller and this object share one list.
	 */
	public void setDepartmentsList(ArrayList<String> departmentsList) { this.departmentsList = departmentsList; }
}
