/*
 * Builds weight option labels and converts kilograms to pounds rounded to one decimal place,
 * returned as a float or a string.
 */
package com.lanvevan.util;

import com.lanvevan.constants.UtilConstants;

public class ScaleTools {

	public String[] getTargetWeightAdaptor(String danwei){
		// Entries stay null when no unit branch matches.
		String[] arr = new String[71];
		if(danwei==null||(danwei!=null&&"".equals(danwei.trim()))){
			if(UtilConstants.ST_DANWEI.equals(danwei)){
				for (int i = 0; i < 71; i++) {
					arr[i] = Math.abs((i+66)*2.204)+"lb";
				}
			}
		}else{
			if(UtilConstants.KG_DANWEI.equals(danwei)){
				for (int i = 0; i < 71; i++) {
					// Kilogram labels run from 30kg to 100kg.
					arr[i] = (i+30) + "kg";
				}
			}else if(UtilConstants.LB_DANWEI.equals(danwei)){
				for (int i = 0; i < 71; i++) {
					arr[i] = Math.abs((i+66)*2.204)+"lb";
				}
			}
		}
		return arr;
	}
	
	public static String kgToLB(float kg){
		float lb = kgToLB_F(kg);
		return myroundString(""+lb);
	}
	
	public static float kgToLB_F(float kg){
		// For example, 70 kg gives 154.33, which myround turns into 154.3.
		float lb = (float)(kg*2.2047244);
		return myround(lb);
	}	
	/**
	 * 保留一位小数，类似round
	 * @param f
	 * @return
	 */
	public static float myround(float f){
		float templ = Math.round(10*f);
		return templ/10;
	}
	
	public static String myroundString(String f){
		if(f==null){
			f="";
		}else{
			int pIndex = f.indexOf(".");
			int eIndex = pIndex+2;
			// Cuts the text to one digit after the point instead of rounding, so "154.37" becomes
			// "154.3".
			if(eIndex<f.length())
			f = f.substring(0, eIndex);
		}
		
		return f;
	}
}
