package com.lanvevan.main;

/**
 * 角色：表示程序中DEBUG调试等开关
 * 意义：更方便程序的调试及最终程序的发布
 */
class MyDebug {
	/**
	 * 是否输出LOG
	 * true:输出
	 * false:不输出
	 */
	static final boolean LOG = true;
}
