/*
 * Maps one row of t_userweight_record through ORMLite: the owner's ucode and userno, a measure
 * time string, the scale type, and the body-composition readings as floats or ints. A row is
 * filled either field by field through the setters or in one step through the long constructor.
 * Every field is a primitive or a String, so the whole object can be serialized and passed between
 * screens as one value.
 */
package com.lanvevan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One body-fat scale weighing. Serializable so ShareDialog can take it as the "urecord" extra.
 * The long constructor builds the averaged rows of UserWeightRecordReportService.
 */
@DatabaseTable(tableName = "t_userweight_record")
public class UserWeightRecordBean implements Serializable {

	/**
	 * Has no getter or setter; ORMLite fills it when reading and after create.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String ucode; // 账号代号
	@DatabaseField
	private String userno; // 用户编号
	@DatabaseField
	private String measuretime; // 测量时间 yyyy-MM-dd HH:mm:ss
	@DatabaseField
	private String scaletype; // 秤类型 cf/bf/mf
	@DatabaseField
	private int issync; // 0 表示未同步
	@DatabaseField
	private float rweight; // 体重
	@DatabaseField
	private float rbone; // 骨量
	@DatabaseField
	private float rbmi; // BMI
	@DatabaseField
	private float rbodyfat; // 体脂肪
	@DatabaseField
	private float rbodywater; // 体水分
	/**
	 * Spelled rmuscale, and its getter and setter use the same spelling; the constructor's rmuscle
	 * parameter is stored here.
	 */
	@DatabaseField
	private float rmuscale; // 肌肉
	@DatabaseField
	private int rvisceralfat; // 内脏脂肪
	@DatabaseField
	private int rbmr; // 基础代谢
	@DatabaseField
	private float rsfat; // 皮下脂肪
	@DatabaseField
	private float rifat; // 内脂
	@DatabaseField
	private int amr; // 活动代谢
	@DatabaseField
	private int rbodyage; // 身体年龄

	/**
	 * ORMLite builds queried rows through this no-argument constructor. It must be written out
	 * because the long constructor is declared.
	 */
	public UserWeightRecordBean() {
	}

	/**
	 * Sets every reading except rbodyage. It leaves scaletype null and issync and rbodyage at 0,
	 * so a caller that needs those must set them afterwards.
	 */
	public UserWeightRecordBean(int id, String measuretime, String ucode, String userno, float rweight,
			float rbone, float rbmi, float rbodyfat, float rbodywater, float rmuscle, int rvisceralfat,
			int rbmr, float rsfat, float rifat, int amr) {
		this.id = id;
		this.measuretime = measuretime;
		this.ucode = ucode;
		this.userno = userno;
		this.rweight = rweight;
		this.rbone = rbone;
		this.rbmi = rbmi;
		this.rbodyfat = rbodyfat;
		this.rbodywater = rbodywater;
		this.rmuscale = rmuscle;
		this.rvisceralfat = rvisceralfat;
		this.rbmr = rbmr;
		this.rsfat = rsfat;
		this.rifat = rifat;
		this.amr = amr;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getMeasuretime() {
		return measuretime;
	}

	public void setMeasuretime(String measuretime) {
		this.measuretime = measuretime;
	}

	public String getScaletype() {
		return scaletype;
	}

	public void setScaletype(String scaletype) {
		this.scaletype = scaletype;
	}

	public void setIssync(int issync) {
		this.issync = issync;
	}

	public float getRweight() {
		return rweight;
	}

	public void setRweight(float rweight) {
		this.rweight = rweight;
	}

	public float getRbone() {
		return rbone;
	}

	public void setRbone(float rbone) {
		this.rbone = rbone;
	}

	public void setRbmi(float rbmi) {
		this.rbmi = rbmi;
	}

	public float getRbodyfat() {
		return rbodyfat;
	}

	public void setRbodyfat(float rbodyfat) {
		this.rbodyfat = rbodyfat;
	}

	public float getRbodywater() {
		return rbodywater;
	}

	public void setRbodywater(float rbodywater) {
		this.rbodywater = rbodywater;
	}

	public float getRmuscale() {
		return rmuscale;
	}

	public void setRmuscale(float rmuscale) {
		this.rmuscale = rmuscale;
	}

	public int getRbmr() {
		return rbmr;
	}

	public void setRbmr(int rbmr) {
		this.rbmr = rbmr;
	}

	public void setRsfat(float rsfat) {
		this.rsfat = rsfat;
	}

	public void setRifat(float rifat) {
		this.rifat = rifat;
	}

	public void setAmr(int amr) {
		this.amr = amr;
	}

	public void setRbodyage(int rbodyage) {
		this.rbodyage = rbodyage;
	}
}
