/*
 * ORMLite maps each annotated field to a column of t_shuimian_record, with id generated on insert;
 * recordid, issync and the split date parts have setters only, so they serve storage and queries,
 * while ucode, measurevalue and measuretime can be read back.
 */
package com.lanvevan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One 10-minute sleep slot from the band. measurevalue is the slot's movement value: the report
 * queries count below 5 as deep, 5..30 as light and above 30 as awake.
 */
@DatabaseTable(tableName = "t_shuimian_record")
public class ShuimianRecordBean {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String recordid; // 记录号
	@DatabaseField
	private String ucode; // 用户代号
	/**
	 * At the report boundaries, 4.9 counts as deep, 5 and 30 as light, and 30.5 as awake.
	 */
	@DatabaseField
	private float measurevalue; // 睡眠值
	/**
	 * Because the date comes first, slots ten minutes apart across midnight, such as 23:50:00 and
	 * 00:00:00 of the next day, still sort in time order as text.
	 */
	@DatabaseField
	private String measuretime; // 测量时间 yyyy-MM-dd HH:mm:ss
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

	public float getMeasurevalue() {
		return measurevalue;
	}

	public void setMeasurevalue(float measurevalue) {
		this.measurevalue = measurevalue;
	}

	public String getMeasuretime() {
		return measuretime;
	}

	public void setMeasuretime(String measuretime) {
		this.measuretime = measuretime;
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
