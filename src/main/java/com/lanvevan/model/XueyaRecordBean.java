/*
 * Maps one blood-pressure row of t_xueya_record through ORMLite: the owner's ucode, the gaoya
 * value, a measure time string and issync. Only ucode and measuretime can be read back, through
 * getters.
 */
package com.lanvevan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One blood-pressure reading. Nothing in the app creates these yet; XueyaRecordService queries
 * the table by ucode, measuretime and issync.
 */
@DatabaseTable(tableName = "t_xueya_record")
public class XueyaRecordBean {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String ucode; // 用户代号
	@DatabaseField
	private float gaoya; // 高压
	@DatabaseField
	private String measuretime; // 测量时间 yyyy-MM-dd HH:mm:ss
	/**
	 * The opposite of the weight and user tables, where 0 marks unsynced.
	 */
	@DatabaseField
	private int issync; // 1 表示未同步

	public String getUcode() {
		return ucode;
	}

	public String getMeasuretime() {
		return measuretime;
	}
}
