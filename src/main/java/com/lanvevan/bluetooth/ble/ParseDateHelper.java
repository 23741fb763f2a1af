/*
 * Turns scale input into UserWeightRecordBean records for UtilConstants.CURRENT_USER. The input
 * can be a typed weight, a single hex frame or a pair of hex frames. Each builder fills the
 * composition fields, copies ucode and userno from the current user, and computes BMI from the
 * stored weight and the user's height scaled by 0.01. It then stamps the current time and sets
 * issync to 0. The static BluetoothConstant.recReciveCount is shared by createManualWeight and
 * parseWeight14001Record, so frames counted by one method count toward the other's third-call
 * threshold. Every builder returns null when there is no current user.
 */
package com.lanvevan.bluetooth.ble;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.UserWeightRecordBean;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.util.UtilTooth;

import java.util.Date;

public class ParseDateHelper {

	
	/**
	 * 方法：手动输入体重数据生成体重记录
	 * @param strWeight
	 * @return
	 */
	public static UserWeightRecordBean createManualWeight(String strWeight,String strScaleType){
		// Returns null if there is no current user, or if a bathroom-scale reading has not yet
		// reached the third call. strScaleType must be non-null because equals is called on it.
		// Example: with BATHROOM_SCALE, calls 1 and 2 leave the counter at 1 and 2 and return
		// null. Call 3 reaches 3, builds the record and resets the counter. Any other scale type
		// builds a record at once and also resets the counter.
		UserWeightRecordBean tmpBean = null;
		if (UtilConstants.CURRENT_USER!=null) {
			boolean isneedcreatedata = false;
			if (strScaleType.equals(UtilConstants.BATHROOM_SCALE)) {
				BluetoothConstant.recReciveCount++;
				if (BluetoothConstant.recReciveCount>=3) {
					isneedcreatedata = true;
				}
			}else{
				isneedcreatedata = true;
			}
			
			if (isneedcreatedata) {
				BluetoothConstant.recReciveCount = 0;
				tmpBean = new UserWeightRecordBean();
				tmpBean.setAmr(0);
				tmpBean.setRbodyage(0);
				tmpBean.setRifat(0);
				tmpBean.setRbmr(0);
				tmpBean.setRbodyfat(0);
				tmpBean.setRbodywater(0);
				tmpBean.setRbone(0);
				tmpBean.setRmuscale(0);
				// A non-numeric strWeight makes Float.parseFloat throw NumberFormatException. The
				// weight is passed to changeOnePoint with 2, while the frame parsers pass 1.
				tmpBean.setRweight(ToolUtil.changeOnePoint(Float.parseFloat(strWeight),2));
				tmpBean.setRsfat(0);
				tmpBean.setUcode(UtilConstants.CURRENT_USER.getUcode());
				tmpBean.setUserno(UtilConstants.CURRENT_USER.getUserno());
				// BMI reads the weight set just above, so setRweight must run first.
				tmpBean.setRbmi(ToolUtil.changeOnePoint(ToolUtil.countBMI2(tmpBean.getRweight(), (float) (UtilConstants.CURRENT_USER.getHeight()*0.01)), 1));
				tmpBean.setMeasuretime(UtilTooth.dateTimeChange(new Date()));
				tmpBean.setScaletype(strScaleType);
				tmpBean.setIssync(0);	
			}
			
		}
		return tmpBean;
	}
	
	
	
	
	/**
	 * 方法：解析体重数据
	 * @param strRec
	 */
	public static UserWeightRecordBean parseWeight14001Record(String strRec){
		// strRec must hold at least 30 characters, or substring throws
		// StringIndexOutOfBoundsException. It carries six four-character fields starting at index
		// 6: weight, body fat, water, muscle, bone and metabolic rate.
		UserWeightRecordBean tmpBean = null;
		if (UtilConstants.CURRENT_USER!=null) {
				String strReData = strRec;
				//体重
				String strWeight = strReData.substring(6, 10);
				//体脂肪
				String strBYZF = strReData.substring(10, 14);
				//体水分
				String strBSF = strReData.substring(14, 18);
				//肌肉
				String strJR= strReData.substring(18, 22);
				//骨量
				String strGL = strReData.substring(22, 26);
				//基础代谢
				String strJCDX = strReData.substring(26, 30);
				//皮下脂肪
				String strFt = "";
				//内脂
				String strInFat = "";
				//身体年龄
				String strBodyAge = "";
				//基础代谢
				String strBodyMR = "";
				
				// A four-character substring is never empty. Only the four fields initialised to
				// "" take these defaults, becoming "0.0" or "0".
				if (strWeight==null||"".equals(strWeight)) {
					strWeight = "0.0";
				}
				if (strBYZF==null||"".equals(strBYZF)) {
					strBYZF = "0.0";
				}
				if (strBSF==null||"".equals(strBSF)) {
					strBSF = "0.0";
				}
				if (strJR==null||"".equals(strJR)) {
					strJR = "0.0";
				}
				if (strGL==null||"".equals(strGL)) {
					strGL = "0.0";
				}
				if (strJCDX==null||"".equals(strJCDX)) {
					strJCDX = "0";
				}
				if (strFt==null||"".equals(strFt)) {
					strFt = "0.0";
				}
				if (strInFat==null||"".equals(strInFat)) {
					strInFat = "0";
				}
				if (strBodyAge==null||"".equals(strBodyAge)) {
					strBodyAge = "0";
				}
				if (strBodyMR==null||"".equals(strBodyMR)) {
					strBodyMR = "0";
				}
				// A body-fat field of "0000" rejects the frame with null. This happens before the
				// counter is touched, so rejected frames do not count toward the three.
				if ("".equals(strBYZF)||"0000".equals(strBYZF)) {
					//此处表示错误数据
					return tmpBean;
				}

				// Only every third accepted frame builds a record, and the counter is shared with
				// createManualWeight.
				BluetoothConstant.recReciveCount++;
				if (BluetoothConstant.recReciveCount >= 3) {
					BluetoothConstant.recReciveCount = 0;
					tmpBean = new UserWeightRecordBean();
					tmpBean.setAmr(StringUtils.hexToTen(strBodyMR));
					tmpBean.setRbodyage(StringUtils.hexToTen(strBodyAge));
					// Inner fat, body age and the first metabolic value are stored unscaled. In
					// this frame they come from the "0" defaults.
					tmpBean.setRifat(ToolUtil.changeOnePoint(StringUtils.hexToTen(strInFat),1));
					tmpBean.setRbmr(StringUtils.hexToTen(strJCDX));
					// Each composition value is hexToTen's result multiplied by 0.1. For example,
					// 200 becomes 20.0.
					tmpBean.setRbodyfat(ToolUtil.changeOnePoint(0.1f*StringUtils.hexToTen(strBYZF),1));
					tmpBean.setRbodywater(ToolUtil.changeOnePoint(0.1f*StringUtils.hexToTen(strBSF),1));
					tmpBean.setRbone(ToolUtil.changeOnePoint(0.1f*StringUtils.hexToTen(strGL),1));
					tmpBean.setRmuscale(ToolUtil.changeOnePoint(0.1f*StringUtils.hexToTen(strJR),1));
					float floatWeight = StringUtils.hexToTen(strWeight);
					// Halving, rounding to a whole number and dividing by 10 gives a 0.05 step.
					// Example: 1403 / 2.0 = 701.5, Math.round gives 702, and dividing by 10 gives
					// 70.2.
					float roundedWeight = (float) (Math.round(floatWeight/2.0)/10.0);
					tmpBean.setRweight(ToolUtil.changeOnePoint(roundedWeight,1));
					// Subcutaneous fat is set to 0 rather than read from strFt.
					tmpBean.setRsfat(0);
					tmpBean.setUcode(UtilConstants.CURRENT_USER.getUcode());
					tmpBean.setUserno(UtilConstants.CURRENT_USER.getUserno());					
					tmpBean.setRbmi(ToolUtil.changeOnePoint(ToolUtil.countBMI2(tmpBean.getRweight(), (float) (UtilConstants.CURRENT_USER.getHeight()*0.01)), 1));
					tmpBean.setMeasuretime(UtilTooth.dateTimeChange(new Date()));
					// "cf" is the same value as UtilConstants.BODYFAT_SCALE.
					tmpBean.setScaletype("cf");
					tmpBean.setIssync(0);
				}
			
		}
		return tmpBean;
	}
	
	/**
	 * 方法：解析体重数据
	 * @param strReValue
	 * @param strReValue2
	 */
	public static UserWeightRecordBean parseWeightRecord(String strReValue,String strReValue2){
		// This builder uses no counter, so every call with a current user returns a record.
		// strReValue needs at least 34 characters and strReValue2 at least 36, otherwise substring
		// throws. In the second frame, bone, inner fat and body age are two characters wide; the
		// other fields are four.
		UserWeightRecordBean tmpBean = null;
		if (UtilConstants.CURRENT_USER!=null) {
				tmpBean = new UserWeightRecordBean();
				//data1
				String strReData = strReValue;
				//基数
				@SuppressWarnings("unused")
				String strJS = strReData.substring(14,22);
				//体重
				String strWeight = strReData.substring(22, 26);
				//体脂肪
				String strBYZF = strReData.substring(26, 30);
				//体水分
				String strBSF = strReData.substring(30, 34);
				
				//data2
				String strReData2 = strReValue2;
				//肌肉
				String strJR = strReData2.substring(14,18);
				//骨量
				String strGL = strReData2.substring(18,20);
				//基础代谢
				String strJCDX = strReData2.substring(20,24);
				//皮下脂肪
				String strFt = strReData2.substring(24,28);
				//内脂
				String strInFat = strReData2.substring(28,30);
				//身体年龄
				String strBodyAge = strReData2.substring(30,32);
				//基础代谢
				String strBodyMR = strReData2.substring(32,36);
				
				if (strWeight==null||"".equals(strWeight)) {
					strWeight = "0.0";
				}
				if (strBYZF==null||"".equals(strBYZF)) {
					strBYZF = "0.0";
				}
				if (strBSF==null||"".equals(strBSF)) {
					strBSF = "0.0";
				}
				if (strJR==null||"".equals(strJR)) {
					strJR = "0.0";
				}
				if (strGL==null||"".equals(strGL)) {
					strGL = "0.0";
				}
				if (strJCDX==null||"".equals(strJCDX)) {
					strJCDX = "0";
				}
				if (strFt==null||"".equals(strFt)) {
					strFt = "0.0";
				}
				if (strInFat==null||"".equals(strInFat)) {
					strInFat = "0";
				}
				if (strBodyAge==null||"".equals(strBodyAge)) {
					strBodyAge = "0";
				}
				if (strBodyMR==null||"".equals(strBodyMR)) {
					strBodyMR = "0";
				}
				tmpBean.setAmr(StringUtils.hexToTen(strBodyMR));
				tmpBean.setRbodyage(StringUtils.hexToTen(strBodyAge));
				tmpBean.setRifat(ToolUtil.changeOnePoint(StringUtils.hexToTen(strInFat),1));
				tmpBean.setRbmr(StringUtils.hexToTen(strJCDX));
				tmpBean.setRbodyfat(ToolUtil.changeOnePoint(0.1f*StringUtils.hexToTen(strBYZF),1));
				tmpBean.setRbodywater(ToolUtil.changeOnePoint(0.1f*StringUtils.hexToTen(strBSF),1));
				tmpBean.setRbone(ToolUtil.changeOnePoint(0.1f*StringUtils.hexToTen(strGL),1));
				tmpBean.setRmuscale(ToolUtil.changeOnePoint(0.1f*StringUtils.hexToTen(strJR),1));
				// Weight uses a 0.005 step, so 14000 becomes 70.0. The result is passed to
				// changeOnePoint with 2.
				tmpBean.setRweight(ToolUtil.changeOnePoint(0.005f*StringUtils.hexToTen(strWeight),2));
				tmpBean.setRsfat(ToolUtil.changeOnePoint(0.1f*StringUtils.hexToTen(strFt),1));
				tmpBean.setUcode(UtilConstants.CURRENT_USER.getUcode());
				tmpBean.setUserno(UtilConstants.CURRENT_USER.getUserno());					
				tmpBean.setRbmi(ToolUtil.changeOnePoint(ToolUtil.countBMI2(tmpBean.getRweight(), (float) (UtilConstants.CURRENT_USER.getHeight()*0.01)), 1));
				tmpBean.setMeasuretime(UtilTooth.dateTimeChange(new Date()));
				// Unlike the other two builders, this one never sets scaletype.
				tmpBean.setIssync(0);
			
		}
		return tmpBean;
	}
	
	
	public static void main(String[] args){
		
		
	}
}
