/*
 * ORMLite maps each annotated field to a column of t_heartrate_record; id is assigned by the
 * database on insert and has no accessor. recordid, issync and the split date parts have setters
 * but no getters, so they are written for storage and queries, and callers must keep them
 * consistent with measuretime.
 */
package com.lanvevan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One heart-rate reading. measuretime is "yyyy-MM-dd HH:mm:ss" text, so the services compare and
 * order it as a string; year..second repeat the same time as numbers.
 */
@DatabaseTable(tableName = "t_heartrate_record")
public class HeartrateRecordBean {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String recordid; // 记录号
	@DatabaseField
	private String ucode; // 用户代号
	@DatabaseField
	private float measurevalue; // 心率
	/**
	 * Text order matches time order only because every part is zero-padded: "08:30:00" sorts
	 * before "10:00:00", while "8:30:00" would sort after it.
	 */
	@DatabaseField
	private String measuretime; // 测量时间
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
