package com.lanvevan.util;

public class UnitTools {
	

	/**
	 * Integer division by 100 drops the fraction, so the pounds are whole. For example, 70 kg
	 * gives model 7716, then 15482/100 = 154 lb.
	 */
	public static float kgToLb(float weightKg, int decimalpoint) {
		// the rate of Lb and Kg is 11023/5000
		// multiplied by 100 simply to make it Integer
		int model = ((int) (weightKg * 100 * 11023) + 5000) / 10000;
		// convert to Lb, multiplied by 2 simply to make it Integer
		float weightLb = (model * 2 + 50) / 100;
		return ToolUtil.changeOnePoint(weightLb, decimalpoint);
	}
	
	public static String kgToSt(float weightKg) {
		/** the rate of Lb and Kg is 11023/5000 **/
		// multiplied by 100 simply to make it Integer
		int model = ((int) (weightKg * 100 * 11023) + 5000) / 10000;
		// convert to Lb, multiplied by 2 simply to make it Integer
		float weightLb = (model * 2 + 50) / 100;
		// The result is whole stones plus leftover pounds. For example, 154 lb is 11 st with
		// nothing left, so it returns "11".
		int mo=(int) weightLb/14;
		float yu=ToolUtil.changeOnePoint(weightLb-mo*14,1);
		return yu==0 ? mo+"" : mo+":"+yu;

	}
}
