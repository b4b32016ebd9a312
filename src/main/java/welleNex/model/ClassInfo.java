/*
 * Plain data holder for one class listing: its id, name, logo, start time, status code and counts.
 * It also holds the current user's apply, collect and join flags and an OkHttpError slot. The
 * fields are reached only through the getters and setters, which do no validation or conversion.
 */
package welleNex.model;

import okHttp.OkHttpError;

public class ClassInfo  {
	
	
	private String id;
	private String linkCount; //硬件连接数量
	private String logo; // 	logo
	private String name;//	名称
	private String startTime;//开班时间
	/**
	 * Stored as the raw string code, and nothing here restricts it to the three listed values.
	 */
	private String status;//	常量 1:	进行中 2:	未开始 3:	已结束
	private boolean isApply;
	private boolean isCollect;
	private boolean isJoin;
	/**
	 * All counts are strings, so arithmetic or numeric sorting needs parsing first, and an unset
	 * count stays null.
	 */
	private String studentCount; //学员数量
	private String courseCount;//课程数量
	private String collectCount;//收藏	数量
	/**
	 * The field name is capitalised, but the getError and setError pair still exposes it as the
	 * error property.
	 */
	private OkHttpError Error;


	public OkHttpError getError() {
		return Error;
	}

	public void setError(OkHttpError error) {
		Error = error;
	}

	public boolean isApply() {
		return isApply;
	}

	public void setIsApply(boolean isApply) {
		this.isApply = isApply;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public boolean isJoin() {
		return isJoin;
	}

	public void setIsJoin(boolean isJoin) {
		this.isJoin = isJoin;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(String studentCount) {
		this.studentCount = studentCount;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(String courseCount) {
		this.courseCount = courseCount;
	}

	public String getLinkCount() {
		return linkCount;
	}

	public void setLinkCount(String linkCount) {
		this.linkCount = linkCount;
	}
}
