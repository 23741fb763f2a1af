/*
 * Holds process-wide static state and constants: activity request codes, broadcast action strings,
 * weight-unit names and codes, scale-type codes, storage paths, and the session's database helper,
 * registration, current user and main activity. Every field is static, so all callers share one
 * copy. The references start null and must be assigned before code that dereferences them;
 * ParseDateHelper checks CURRENT_USER first, while ReConnenBle reads REGISTER without a check.
 */
package com.lanvevan.constants;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.main.ControlPage;
import com.lanvevan.main.MainMenuActivity;
import com.lanvevan.model.MessageBean;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.UserInfoBean;
import com.lanvevan.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class UtilConstants {
	/**
	 * 照相和选择文件的请求代码
	 */
	public static final int PHOTO_REQUEST_CAMERA = 1;
	public static final int PHOTO_REQUEST_GALLERY = 2;
	public static final int PHOTO_REQUEST_CUT = 3;

	public static final String APP_STATE_ONBACKGROUND = "com.example.appstate.APP_STATE_ONBACKGROUND";
	public static final String APP_STATE_ONFOREGROUND = "com.example.appstate.APP_STATE_ONFOREGROUND";
	public static final String APP_HISTORY_START = "com.example.appstate.APP_HISTORY_START";

	public static final String ACTION_MEDIA_BUTTON = "android.intent.action.MEDIA_BUTTON";
	/**
	 * 手机线控播放播放地址
	 */
	public static ControlPage lastControlPage = null;
	public static final String UPDATE_DEVICECHANGED = "com.health.main.devicechanged";
	public static final String ACTION_CONTROL_USERPHOTOCHANGED = "com.example.bluetooth.le.ACTION_CONTROL_USERPHOTOCHANGED";
	public static final String ACTION_CONTROL_USERINFOCHANGED = "com.example.bluetooth.le.ACTION_CONTROL_USERINFOCHANGED";
	public static final String UPDATE_MANUALRECORD = "com.health.main.manualrecord";
	public static final String UPDATE_USERLIST = "com.health.main.updateuser";
	/**
	 * These strings are the music service command actions for pause, toggle, next and previous.
	 */
	public static final String PAUSE_ACTION = "com.android.music.musicservicecommand.pause";
	public static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";
	public static final String NEXT_ACTION = "com.android.music.musicservicecommand.next";
	public static final String PREVIOUS_ACTION = "com.android.music.musicservicecommand.previous";

	// 字体
	public static Typeface typeFace = null;

	// 体重单位
	public static String CHOICE_DANWEI_DAIMA = "01";
	public static boolean IS_EN_LANGUAGE = false;

	// 体重单位转换依据
	public static String CHOICE_DANWEI = "kg";
	// 公斤
	public static String KGCN_DANWEI = "kg";
	// 斤
	public static String Jin_DANWEI = "g";
	// 公斤
	public static String KG_DANWEI = "kg";
	// 磅
	public static String LB_DANWEI = "lb";
	// 石头
	public static String ST_DANWEI = "st";
	// 公斤
	public static String KG_DANWEI_CODE = "01";
	// 斤
	public static String JIN_DANWEI_CODE = "03";
	// lb
	public static String LB_DANWEI_CODE = "02";
	// st
	public static String ST_DANWEI_CODE = "04";

	public static final String SDCARD_ROOT_PATH = "/mnt/sdcard/";
	public static final String USER_HEADER_CACHE_PATH = "/userimage/";
	public static final String USER_HEADER_SHOT_PATH = "/sdcard/userimage/";
	public static final String XML_HEADER_SHOT_PATH = "/sdcard/xmlfile/";
	public static final String APPLICATION_PATH = "Lanvevan/";
	public static final String IMAGE_CACHE_PATH = "Photos";

	public static final String APP_CODE_NAME = "fitsport";
	// 数据库操作工具实例化
	public static DatabaseHelper dbHelper = null;

	// 被动接受session创建后的登陆信息
	public static RegisterBean REGISTER = null;
	public static boolean isemaillogin = true;

	// 当前用户
	public static UserInfoBean CURRENT_USER = null;
	// 共享变量
	public static SharedPreferencesUtil su = null;
	// 上次用户id
	public static int LAST_USER_ID = 0;
	// 游客id
	public static int GUEST_ID = 999;
	// 客户模式
	public static boolean IS_CLIENT_MODEL = false;

	// 蓝牙MAC地址
	public static String BLE_MAC = "";
	// 蓝牙MAC绑定时间
	public static String BLE_BINGTIME = "";
	// 上次登陆的账号
	public static String LAST_LOGIN_ACCOUNT = "";
	// 上次登陆的密码
	public static String LAST_LOGIN_PASS = "";
	// 当前连接体脂秤
	public static String BODYFAT_SCALE = "cf";
	// 当前连接浴室秤
	public static String BATHROOM_SCALE = "bf";
	// 手动输入
	public static String MANUAL_SCALE = "mf";
	// APPID
	public static String APPID = "";
	// 是否需要刷新用户数据
	public static boolean isNeedRefreshUserInfo = false;
	// 是否需要刷新记录数据
	public static boolean isNeedRefreshRecord = false;
	// 自拍图片content
	public static Bitmap cachebitmap = null;
	// 是否处于运动状态
	public static boolean isInRunning = false;
	// 是否打印调试信息
	public static boolean isInDebug = false;
	public static boolean isTestPowerReduce = false;
	// main activity
	public static MainMenuActivity mainActivity = null;
	// 最后一次读取的信号强度
	public static int intRssiResult = 0;
	// 是否正在处理历史数据
	public static boolean _isInSyncHistoryData = false;
	// 固件升级
	public static boolean _inHardwareUpgrade = false;
	// 是否第一次使用蓝牙功能
	public static boolean isFirstUse = false;
	// 是否需要上传到体贴
	public static boolean isNeedUploadToBodyInfo = false;
	// 摇一摇启动相机
	public static boolean _is_state_shakecamera = false;
	// 推送信息集合
	public static ArrayList<MessageBean> _listMessageBean = new ArrayList<MessageBean>();

	// 蓝牙连接秒数
	public static int _bleConnectSecond = 5 * 60; // 300S 5分钟

	public static boolean isStartNotity = false;
}
