package com.lanvevan.view;

/**
 * Title: Constant .java Description: 常量类
 */
public class Constant {
    /**
     * Both stay 0 until something sets them, and DashedLine and GraphView read them in onDraw, so
     * they must be set before either view draws.
     */
    public static int displayWidth;  //机器屏幕横向分辨率
    public static int displayHeight; //机器屏幕纵向分辨率
}
