/*
 * ORMLite maps each annotated field to a column of t_run_record, with id generated on insert. Band
 * slots and run sessions share the table, so queries must filter on measuretype to keep them
 * apart. Only ucode, steps, measuretime and measuretype can be read back through this class;
 * distance, calorie, speed, stride, the time range, issync and the split date parts are written
 * for storage and queries.
 */
package com.lanvevan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Steps of one 10-minute band slot (measuretype 0) or of one RunPage session (measuretype 1,
 * with frommeasuretime/tomeasuretime). Times are "yyyy-MM-dd HH:mm:ss" text.
 */
@DatabaseTable(tableName = "t_run_record")
public class RunRecordBean {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String recordid; // 记录号
	@DatabaseField
	private String ucode; // 用户代号
	/**
	 * Steps are whole counts held as float, so sums of rows stay exact only up to 16777216, the
	 * largest range of consecutive integers a float holds.
	 */
	@DatabaseField
	private float steps; // 步数
	@DatabaseField
	private float distance; // 距离
	@DatabaseField
	private float calorie; // 卡路里
	@DatabaseField
	private float speed; // 速度
	@DatabaseField
	private int stride; // 步幅
	/**
	 * Zero-padded text, so string order is time order: "09:50:00" sorts before "10:00:00".
	 */
	@DatabaseField
	private String measuretime; // 测量时间
	@DatabaseField
	private String frommeasuretime; // 开始时间
	@DatabaseField
	private String tomeasuretime; // 结束时间
	@DatabaseField
	private int measuretype; // 0 手环，1 跑步
	@DatabaseField
	private int issync; // 1 表示未同步
	@DatabaseField
	private int year;
	@DatabaseField
	private int month;
	@DatabaseField
	private int day;
	@DatabaseField
	private int hour;
	@DatabaseField
	private int minute;
	@DatabaseField
	private int second;

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getUcode() {
		return ucode;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	public float getSteps() {
		return steps;
	}

	public void setSteps(float steps) {
		this.steps = steps;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setStride(int stride) {
		this.stride = stride;
	}

	public String getMeasuretime() {
		return measuretime;
	}

	public void setMeasuretime(String measuretime) {
		this.measuretime = measuretime;
	}

	public void setFrommeasuretime(String frommeasuretime) {
		this.frommeasuretime = frommeasuretime;
	}

	public void setTomeasuretime(String tomeasuretime) {
		this.tomeasuretime = tomeasuretime;
	}

	public int getMeasuretype() {
		return measuretype;
	}

	public void setMeasuretype(int measuretype) {
		this.measuretype = measuretype;
	}

	public void setIssync(int issync) {
		this.issync = issync;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setSecond(int second) {
		this.second = second;
	}
}
