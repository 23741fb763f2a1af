/*
 * Holds the server host, port and context path, plus the relative path of each server action, and
 * builds full http URLs from them. Each path constant concatenates DONAME_PATH once, at class
 * initialisation, so reassigning DONAME_PATH later does not change them. SERVICE_IP and
 * SERVICE_PORT are read at every getRequestUrl call, so reassigning them redirects all later
 * requests.
 */
package com.lanvevan.constants;

public class HttpUrlHelper {
	public static String SERVICE_IP = "203.0.113.10";
	public static String SERVICE_PORT = "8680";
	public static String DONAME_PATH = "/branursesemp";
	// 健身馆页面地址
	public static String GYM_URL = "http://203.0.113.10/app/gym.xml";

	public static String getRequestUrl(String strRequestURI) {
		String strURL = "";
		if (null != strRequestURI) {
			if (strRequestURI.startsWith("/") || strRequestURI.startsWith("\\")) {
				strURL = "http://" + SERVICE_IP + ":" + SERVICE_PORT
						+ strRequestURI;
			} else {
				strURL = "http://" + SERVICE_IP + ":" + SERVICE_PORT + "/"
						+ strRequestURI;
			}
		}

		return strURL;
	}

	// 登陆时判断哪个账号注册
	public static String REQUEST_SYNCSTATUS_URL = DONAME_PATH + "/struts/regist/regist_login.do";

	public static String REGISTER_URL = DONAME_PATH + "/struts/regist/regist_regist.do";
	public static String LOGIN_URL = DONAME_PATH + "/struts/regist/regist_land.do";

	public static String VERIFYMOBILE_URL = DONAME_PATH + "/struts/regist/regist_isCanRegister.do";

	// 通过手机重设密码
	public static String RESETPASS_URL = DONAME_PATH + "/struts/regist/regist_resetPassByMobile.do";

	public static String REQUESTSMS_URL = DONAME_PATH + "/struts/regist/regist_getVerifyCode.do";

	// 修改AppId
	public static String UPDATE_APPID_URL = DONAME_PATH + "/struts/regist/regist_modifyappid.do";

	// 个人信息修改登陆密码
	public static String MODIFYPASS_URL = DONAME_PATH + "/struts/regist/regist_modifyPass.do";

	// 通过邮箱找回密码
	public static String GETPASS_URL = DONAME_PATH + "/struts/regist/regist_getPassBackByEmail.do";

	// 下载注册信息
	public static String SYSREGISTER_URL = DONAME_PATH + "/struts/regist/regist_downloadRegister.do";

	// 上传注册信息
	public static String UPLOADREGISTER_URL = DONAME_PATH + "/struts/regist/regist_updateRegister.do";

	// 体温 下载数据个数请求
	public static String SYS_TEMPERATURE_REQUEST_URL = DONAME_PATH + "/struts/temperature/temperature_downloadRequest.do";

	// 测试记录
	public static String SYS_TEMPERATURE_URL = DONAME_PATH + "/struts/temperature/temperature_downloadRecord.do";

	// 上传体温数据请求
	public static String UPLOAD_TEMPERATURE_REQUEST_URL = DONAME_PATH + "/struts/temperature/temperature_syncRecords.do";

	/** 呼吸数据begin */
	// 呼吸 下载数据个数请求
	public static String SYS_BREATHING_REQUEST_URL = DONAME_PATH + "/struts/breathing/breathing_downloadRequest.do";

	// 测试记录
	public static String SYS_BREATHING_URL = DONAME_PATH + "/struts/breathing/breathing_downloadRecord.do";

	// 上传呼吸数据请求
	public static String UPLOAD_BREATHING_REQUEST_URL = DONAME_PATH + "/struts/breathing/breathing_syncRecords.do";
	/** 呼吸数据end */

	/** 心率数据 begin */
	// 心率 下载数据个数请求
	public static String SYS_HEARTRATE_REQUEST_URL = DONAME_PATH + "/struts/heartrate/heartrate_downloadRequest.do";

	// 测试记录
	public static String SYS_HEARTRATE_URL = DONAME_PATH + "/struts/heartrate/heartrate_downloadRecord.do";

	// 上传心率数据请求
	public static String UPLOAD_HEARTRATE_REQUEST_URL = DONAME_PATH + "/struts/heartrate/heartrate_syncRecords.do";
	/** 心率数据end */

	/** 环境湿度数据begin */
	// 环境湿度 下载数据个数请求
	public static String SYS_HUMIDITY_REQUEST_URL = DONAME_PATH + "/struts/humidity/humidity_downloadRequest.do";

	// 测试记录
	public static String SYS_HUMIDITY_URL = DONAME_PATH + "/struts/humidity/humidity_downloadRecord.do";

	// 上传环境湿度数据请求
	public static String UPLOAD_HUMIDITY_REQUEST_URL = DONAME_PATH + "/struts/humidity/humidity_syncRecords.do";
	/** 环境湿度数据end */

	/** 跑步数据 begin */
	// 跑步 下载数据个数请求
	public static String SYS_RUN_REQUEST_URL = DONAME_PATH + "/struts/run/run_downloadRequest.do";

	// 测试记录
	public static String SYS_RUN_URL = DONAME_PATH + "/struts/run/run_downloadRecord.do";

	// 上传跑步数据请求
	public static String UPLOAD_RUN_REQUEST_URL = DONAME_PATH + "/struts/run/run_syncRecords.do";
	/** 跑步数据end */

	// 下载用户
	public static String SYSUSER_URL = DONAME_PATH + "/struts/user/user_downloadUser.do";

	// 下载测量记录个数请求
	public static String SYSUSER_RECORD_REQUEST_URL = DONAME_PATH + "/struts/record/record_downloadRequest.do";

	// 下载测量记录
	public static String SYSUSER_RECORD_URL = DONAME_PATH + "/struts/record/record_downloadRecord.do";

	// 上传用户
	public static String UPLOAD_USER_URL = DONAME_PATH + "/struts/user/user_syncUser.do";

	// 上传测量记录个数请求
	public static String UPLOAD_RECORD_REQUEST_URL = DONAME_PATH + "/struts/record/record_syncRecords.do";
}
