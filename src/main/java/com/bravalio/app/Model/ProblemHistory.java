/*
 * Mutable holder for one entry in a user's problem list: id, text, creation time, status and a
 * viewed flag.
 */
package com.bravalio.app.Model;

import java.util.Date;

public class ProblemHistory {
	private int problemId;
	private String content;
	private Date createTime;
	private int status;
	/** False while a doctor's answer is waiting to be read. */
	private boolean isViewed = true;

	public int getProblemId() { return problemId; }
	public void setProblemId(int problemId) { this.problemId = problemId; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public boolean getIsViewed() { return isViewed; }
	public void setIsViewed(boolean isViewed) { this.isViewed = isViewed; }
}
