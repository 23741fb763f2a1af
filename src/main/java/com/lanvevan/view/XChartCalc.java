/*
 * Computes the point at a given angle, in degrees, on a circle and keeps it in posX and posY. The
 * getters read these values back only after CalcArcEndPointXY has run.
 */
package com.lanvevan.view;

public class XChartCalc {
	private float posX;
	private float posY;
	
	public XChartCalc() {
		posX = 0.0f;
		posY = 0.0f;
	}
	
	public void CalcArcEndPointXY(float cirX, float cirY, float cirR, float posAngle) {
	    /**
	     * 计算圆周上指定角度处的点坐标
	     */
	    float arcAngle = (float) (Math.PI * posAngle/ 180.0);        //将角度转换为弧度

	    // Each quadrant is reduced to an acute angle, and the signs are set per quadrant, with y
	    // growing as the angle goes from 0 to 90. For example, centre (0,0), radius 10 and angle
	    // 135 use 45 degrees and give (-7.07, 7.07).
	    if ( posAngle < 90 ){
	        posX = cirX + (float)  Math.cos(arcAngle) * cirR;
	        posY = cirY + (float) Math.sin(arcAngle) * cirR;
	    }else if (posAngle == 90){
	        // Exact quarter angles are set directly, which avoids the small rounding error that
	        // cosine and sine give there.
	        posX = cirX;
	        posY = cirY + cirR;
	    }else if ( posAngle > 90 && posAngle < 180 ){
	        arcAngle = (float) (Math.PI * (180 - posAngle) / 180.0);
	        posX = cirX - (float)Math.cos(arcAngle) * cirR;
	        posY = cirY + (float) Math.sin(arcAngle) * cirR;
	    }else if (posAngle == 180){
	        posX = cirX - cirR;
	        posY = cirY;
	    }else if ( posAngle > 180 && posAngle < 270 ){
	        arcAngle = (float) (Math.PI * (posAngle - 180) / 180.0);
	        posX = cirX - (float)Math.cos(arcAngle) * cirR;
	        posY = cirY - (float) Math.sin(arcAngle) * cirR;
	    }else if (posAngle == 270){
	        posX = cirX;
	        posY = cirY - cirR;
	    }else{
	        arcAngle = (float) (Math.PI * (360 - posAngle) / 180.0);
	        posX = cirX + (float)Math.cos(arcAngle) * cirR;
	        posY = cirY - (float) Math.sin(arcAngle) * cirR;
	    }
	}
	
	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}
}
