/*
 * Carries one reported measurement: a float value with its time string, plus deep, light and wake
 * sleep amounts for sleep entries.
 */
package com.lanvevan.model;

public class ReportDataBean {
	
	/**
	 * The only constructor needs both value and time. The three sleep fields stay 0 until their
	 * setters are called.
	 */
	public ReportDataBean (float value, String time){
		measurevalue = value;
		measuretime = time;
	}
	
	private float measurevalue = 0.0f;
	
	private float shuimian_shen = 0.0f ;
	private float shuimian_qian = 0.0f;
	/**
	 * Wake time has no counterpart in RegisterBean, which keeps only deep and light sleep.
	 */
	private float shuimian_wake = 0.0f ;
	
	private String measuretime = "";

	public float getMeasurevalue() {
		return measurevalue;
	}

	public void setMeasurevalue(float measurevalue) {
		this.measurevalue = measurevalue;
	}

	public float getShuimian_shen() {
		return shuimian_shen;
	}

	public void setShuimian_shen(float shuimian_shen) {
		this.shuimian_shen = shuimian_shen;
	}

	public float getShuimian_qian() {
		return shuimian_qian;
	}

	public void setShuimian_qian(float shuimian_qian) {
		this.shuimian_qian = shuimian_qian;
	}

	public float getShuimian_wake() {
		return shuimian_wake;
	}

	public void setShuimian_wake(float shuimian_wake) {
		this.shuimian_wake = shuimian_wake;
	}

	public String getMeasuretime() {
		return measuretime;
	}

	public void setMeasuretime(String measuretime) {
		this.measuretime = measuretime;
	}
}
