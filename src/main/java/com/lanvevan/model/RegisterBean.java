/*
 * Holds one user's row of the ORMLite table t_register: account and login data, body measures, the
 * latest step, heart, sleep, blood-pressure and oxygen readings, and band settings such as the
 * sedentary and do-not-disturb windows, four alarms, notification switches and linked-account
 * switches. ORMLite maps each annotated field to a column keyed by ucode. The unannotated
 * confirmpass, newpass and verifycode live only in memory and in Java serialization. The ucode
 * accessors are the only ones with side effects: setUcode mirrors the code into shared preferences
 * and getUcode refills an empty code from there. Every other accessor just reads or writes its own
 * field.
 */
package com.lanvevan.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.main.MyApplication;
import com.lanvevan.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * No annotation sets useGetSet, so ORMLite reads and writes the fields by reflection. The getters
 * and setters below, including getUcode's fallback, therefore play no part in loading or saving a
 * row. ORMLite builds instances through the implicit no-argument constructor, so adding a
 * constructor with parameters also needs an explicit empty one.
 */
@DatabaseTable(tableName = "t_register")
public class RegisterBean implements Serializable {

	/************ 用户信息 *****************/
	@DatabaseField(id = true, width = 32, dataType = DataType.STRING)
	private String ucode; // 用户代号
	/**
	 * Columns marked canBeNull = false are created NOT NULL, which is why these strings start
	 * empty rather than null. A null passed to the setter is accepted by the bean and only fails
	 * later, when the row is inserted or updated.
	 */
	@DatabaseField(canBeNull = false, width = 50, dataType = DataType.STRING)
	private String email = ""; // 邮箱
	@DatabaseField(canBeNull = false, width = 50, dataType = DataType.STRING)
	private String mobile = ""; // 手机
	@DatabaseField(canBeNull = false, width = 20, dataType = DataType.STRING)
	private String pass = ""; // 密码
	@DatabaseField(canBeNull = false, width = 50, dataType = DataType.STRING)
	private String nickname = ""; // 昵称
	@DatabaseField(canBeNull = false, width = 50, dataType = DataType.STRING)
	private String licenseplate = ""; // 显示账号（来自表transportation）
	/**
	 * Both validation flags are one-letter N or Y strings. Each Java initializer repeats the
	 * column's defaultValue, so a bean built in code starts with the same letter a database
	 * default would give.
	 */
	@DatabaseField(width = 2, defaultValue = "N", dataType = DataType.STRING)
	private String needvalidate = "N"; // 是否需要验证，默认不需要验证（密码、昵称、车牌=>需要确认）
	@DatabaseField(width = 2, defaultValue = "Y", dataType = DataType.STRING)
	private String isvalidate = "Y"; // 是否已经验证（验证码激活）
	/**
	 * Registration and last-login times are text of up to 50 characters, kept apart from the Date
	 * column mensestime. No format is checked when they are set.
	 */
	@DatabaseField(width = 50, dataType = DataType.STRING)
	private String regtime = ""; // 注册时间
	@DatabaseField(width = 50, dataType = DataType.STRING)
	private String lastlogintime = ""; // 最后登录时间
	@DatabaseField(width = 50, dataType = DataType.STRING)
	private String regions = ""; // 用户区域
	/**
	 * Filled in code with android and fitsport, so a new bean already names its platform and
	 * sub-product before any setter runs.
	 */
	@DatabaseField(width = 20, dataType = DataType.STRING)
	private String platform = "android"; // 注册平台（app、web）
	@DatabaseField(width = 20, dataType = DataType.STRING)
	private String appname = "fitsport"; // 子产品名称
	@DatabaseField(width = 100, dataType = DataType.STRING)
	private String deviceid = ""; // 机打id
	
	/************* 操作 **********/
	private String confirmpass = ""; // 密码
	private String newpass = ""; // 密码
	
	/************* 登录状态 *******************/
	@DatabaseField
	private Date mensestime;// 最后登录时间
	/**
	 * Each new bean starts with UtilConstants.APPID. When ORMLite loads the row, the stored value
	 * overwrites it.
	 */
	@DatabaseField(width = 32, dataType = DataType.STRING)
	private String appid = UtilConstants.APPID;// 最后应用id
	/**
	 * issync starts at 0 on each new bean, and setIssync is the only method here that changes it.
	 */
	@DatabaseField
	private int issync = 0;// 是否已被同步
	/**
	 * The 0 and 1 meanings come only from the comment. The setter stores any Integer it is given.
	 */
	@DatabaseField
	private int islocked = 0; // 是否已锁定（多次登陆不成功自动锁定，表示需要短信验证码确认）0表示未锁定，1表示锁定

	/************* 个人健康信息 *****************/
	@DatabaseField
	private int sex = 0; // 0 表示未设置，1表示男，2表示女
	@DatabaseField
	private String photo = ""; // 头像名称
	@DatabaseField
	private int stride_walk = 0; // 步行步幅
	@DatabaseField
	private int stride_run = 0; // 跑步步幅
	@DatabaseField
	private int height = 0; // 身高
	@DatabaseField
	private float weight = 0.0f; // 体重
	/**
	 * Starts at 10000 rather than 0, unlike the other body fields here, so a new bean already
	 * carries a non-zero target.
	 */
	@DatabaseField
	private int runtarget = 10000;
	/**
	 * Kept as text rather than Date, so its format is whatever the setter receives.
	 */
	@DatabaseField
	private String birthday = ""; // 出生年月
	/**
	 * Not annotated, so the code stays on the object and is never written to t_register.
	 */
	private String verifycode = ""; // 验证码
	
	// 历史数据记录
	/************* 运动信息 **********/
	@DatabaseField
	private float steps = 0.0f; // 步数
	/**
	 * The time fields in this and the following sections are free-form strings, not Date like
	 * mensestime, so ORMLite stores them as text.
	 */
	@DatabaseField
	private String runtime = ""; // 最近更新时间（数据归属的时间点）

	/************* 心跳信息 **********/
	@DatabaseField
	private float heartrate = 0.0f; // 当前心率
	/**
	 * The nearest, minimum and maximum start at 0 like the current rate, so a bean with no stored
	 * readings reports 0 for all four heart values.
	 */
	@DatabaseField
	private float heartrate_near = 0.0f; // 最近一次心率检测
	@DatabaseField
	private float heartrate_min = 0.0f; // 最低心率
	@DatabaseField
	private float heartrate_max = 0.0f; // 最高心率
	@DatabaseField
	private String heartratetime = ""; // 最后的心率检测时间

	/************* 睡眠 *****************/
	@DatabaseField
	private float shuimian_total = 0.0f; // 总时间（分钟）
	/**
	 * The deep and light durations are separate columns. Nothing here keeps the total equal to
	 * their sum.
	 */
	@DatabaseField
	private float shuimian_shen = 0.0f; // 深睡时长
	@DatabaseField
	private float shuimian_qian = 0.0f; // 浅睡时长
	@DatabaseField
	private String shuimiantime = ""; // 最后睡眠检测时间

	/************* 血压 *****************/
	@DatabaseField
	private float xueya_gaoya = 0.0f; // 当前高压
	/**
	 * High and low pressure are independent floats sharing one time string, so updating one
	 * without the other leaves xueyatime describing both.
	 */
	@DatabaseField
	private float xueya_diya = 0.0f; // 当前低压
	@DatabaseField
	private String xueyatime = ""; // 血压检测时间

	/************* 血氧 *****************/
	@DatabaseField
	private float xueyang = 0.0f; // 当前血氧值
	@DatabaseField
	private String xueyangtime = ""; // 血氧检测时间

	/************* 设备数据 *****************/
	@DatabaseField
	private int zuoyoushou = 0; // 戴手环的主副手，0左手，1右手
	/**
	 * 0 and 1 are the only values the comment defines, and setZuoyoushou stores any Integer
	 * unchanged.
	 */
	@DatabaseField
	private int dateformat = 1; // 时间显示格式，0表示12小时，1表示24小时
	/**
	 * Both display settings default to 1, unlike most switches in this class, which default to 0.
	 */
	@DatabaseField
	private int liangping = 1; // 0米，1英寸

	/************* 久坐提醒 *****************/
	@DatabaseField
	private int jiuzuo_enable = 1; // 0关闭，1打开
	@DatabaseField
	private String jiuzuo_starthour = "09"; // 00-23
	/**
	 * Sedentary hours are two-digit strings, so the default window from 09 to 18 is two separate
	 * text columns, not a range type.
	 */
	@DatabaseField
	private String jiuzuo_endhour = "18"; // 00-23
	/**
	 * Seven comma-separated 0/1 flags, one per weekday. The default sets the first five and clears
	 * the last two.
	 */
	@DatabaseField
	private String jiuzuo_repeat = "1,1,1,1,1,0,0"; // 周重复: 默认周一到周五，星期天是一周的开始

	/************* 来电提醒 *****************/
	@DatabaseField
	private int enable_laidian = 0; // 0关闭，1打开

	/************* 短信提醒 *****************/
	@DatabaseField
	private int enable_duanxin = 0; // 0关闭，1打开

	/************* 邮件提醒 *****************/
	@DatabaseField
	private int enable_youjian = 0; // 0关闭，1打开

	/************* 打标提醒 *****************/
	@DatabaseField
	private int enable_dabiao = 0; // 0关闭，1打开

	/************* 请勿打扰 *****************/
	@DatabaseField
	private int enable_wurao = 0; // 0关闭，1打开
	/**
	 * Unlike the sedentary hours, these defaults are unpadded single digits, so code reading them
	 * cannot count on two characters. With both hours at 9 and both minutes at 0, the default
	 * window starts and ends at the same moment.
	 */
	@DatabaseField
	private String wurao_starthour = "9"; // 00-23
	@DatabaseField
	private String wurao_startminute = "0"; // 00-59
	@DatabaseField
	private String wurao_endhour = "9"; // 00-23
	@DatabaseField
	private String wurao_endminute = "0"; // 00-59

	/************* 账号关联控制 *****************/
	@DatabaseField
	private int enable_qq = 0; // 0关闭，1打开
	/**
	 * Each linked account has its own 0/1 column. Adding an account means a new field, a getter, a
	 * setter and a new column in t_register.
	 */
	@DatabaseField
	private int enable_wechat = 0; // 0关闭，1打开
	@DatabaseField
	private int enable_weibo = 0; // 0关闭，1打开
	@DatabaseField
	private int enable_facebook = 0; // 0关闭，1打开
	@DatabaseField
	private int enable_skype = 0; // 0关闭，1打开
	@DatabaseField
	private int enable_twitter = 0; // 0关闭，1打开
	@DatabaseField
	private int enable_whatsapp = 0; // 0关闭，1打开
	@DatabaseField
	private int enable_line = 0; // 0关闭，1打开

	/************* 闹钟提醒 *****************/
	@DatabaseField
	private int alarm1_enable = 0; // 0关闭，1打开
	/**
	 * Hour and minute are numeric strings defaulting to an unpadded 0.
	 */
	@DatabaseField
	private String alarm1_hour = "0"; // 00-23
	@DatabaseField
	private String alarm1_minute = "0"; // 00-59
	/**
	 * Also a numeric string defaulting to 0. Its comment gives the same 00-59 range as the minute.
	 */
	@DatabaseField
	private String alarm1_reminding = "0"; // 00-59
	/**
	 * Empty by default, unlike jiuzuo_repeat's seven flags, so code reading it must cope with an
	 * empty string before splitting it.
	 */
	@DatabaseField
	private String alarm1_repeat = ""; // 周重复

	/**
	 * Alarms 2 to 4 repeat alarm1's five columns under their own prefix, with the same defaults.
	 */
	@DatabaseField
	private int alarm2_enable = 0; // 0关闭，1打开
	@DatabaseField
	private String alarm2_hour = "0"; // 00-23
	@DatabaseField
	private String alarm2_minute = "0"; // 00-59
	@DatabaseField
	private String alarm2_reminding = "0"; // 00-59
	@DatabaseField
	private String alarm2_repeat = ""; // 周重复

	@DatabaseField
	private int alarm3_enable = 0; // 0关闭，1打开
	@DatabaseField
	private String alarm3_hour = "0"; // 00-23
	@DatabaseField
	private String alarm3_minute = "0"; // 00-59
	@DatabaseField
	private String alarm3_reminding = "0"; // 00-59
	@DatabaseField
	private String alarm3_repeat = ""; // 周重复

	@DatabaseField
	private int alarm4_enable = 0; // 0关闭，1打开
	@DatabaseField
	private String alarm4_hour = "0"; // 00-23
	@DatabaseField
	private String alarm4_minute = "0"; // 00-59
	@DatabaseField
	private String alarm4_reminding = "0"; // 00-59
	@DatabaseField
	private String alarm4_repeat = ""; // 周重复

	/**
	 * The setter takes an Integer like the other switches, so the same null rule applies.
	 */
	@DatabaseField
	private int antilost = 0; // 防丢开关，0关闭，1已开启
	
	/**
	 * Stored as a string code rather than an int, so comparisons need the quoted digits. The
	 * initial 0 matches none of the models the comment lists.
	 */
	@DatabaseField
	private String heartV = "0"; //2代表H02、3代表985、4代表W311
	/**
	 * Same string-code pattern as heartV, and the initial 0 is the no-state value.
	 */
	@DatabaseField
	private String boundV = "0"; //0无状态 1解绑 2绑定
	
	/**
	 * heartV and boundV take and return String, unlike the int switches, and their accessors sit
	 * apart from the rest.
	 */
	public void setHeartV(String heartV){
		this.heartV = heartV;
	}
	public String getHeartV(){
		return heartV;
	}

	/**
	 * Refills an empty code by calling readbackUp with the fitsport and uccode keys that setUcode
	 * writes under, then caches the result in the field. The cast throws ClassCastException if
	 * that call returns anything other than a String. If the stored value is also empty, the field
	 * stays empty and the next call tries again.
	 */
	public String getUcode() {
		// TextUtils.isEmpty treats null and the empty string alike, so a bean from the no-argument
		// constructor, whose ucode is null, takes this branch on its first read.
		if (TextUtils.isEmpty(ucode)) {
			// A new SharedPreferencesUtil is built from MyApplication's context on every call that
			// reaches this line.
			ucode = (String) new SharedPreferencesUtil(MyApplication.getAppliction()).readbackUp("fitsport", "uccode", "");
		}
		return ucode;
	}

	/**
	 * Writes the field and then the same value into preferences, so a later bean whose ucode is
	 * empty can recover it through getUcode. The preference write happens on every call, even when
	 * the value is unchanged.
	 */
	public void setUcode(String ucode) {
		this.ucode = ucode;
		new SharedPreferencesUtil(MyApplication.getAppliction()).editSharedPreferences("fitsport", "uccode", ucode);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLicenseplate() {
		return licenseplate;
	}

	public void setLicenseplate(String licenseplate) {
		this.licenseplate = licenseplate;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getNeedvalidate() {
		return needvalidate;
	}

	public void setNeedvalidate(String needvalidate) {
		this.needvalidate = needvalidate;
	}

	public String getIsvalidate() {
		return isvalidate;
	}

	public void setIsvalidate(String isvalidate) {
		this.isvalidate = isvalidate;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public String getRegions() {
		return regions;
	}

	public void setRegions(String regions) {
		this.regions = regions;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getConfirmpass() {
		return confirmpass;
	}

	public void setConfirmpass(String confirmpass) {
		this.confirmpass = confirmpass;
	}

	public String getNewpass() {
		return newpass;
	}

	public void setNewpass(String newpass) {
		this.newpass = newpass;
	}

	public Date getMensestime() {
		return mensestime;
	}

	public void setMensestime(Date mensestime) {
		this.mensestime = mensestime;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public int getIslocked() {
		return islocked;
	}

	/**
	 * Takes an Integer but stores an int, so passing null throws NullPointerException on unboxing.
	 * The same holds for every setter in this class that has an Integer parameter.
	 */
	public void setIslocked(Integer islocked) {
		this.islocked = islocked;
	}

	public int getIssync() {
		return issync;
	}

	public void setIssync(Integer issync) {
		this.issync = issync;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getStride_walk() {
		return stride_walk;
	}

	public void setStride_walk(int stride_walk) {
		this.stride_walk = stride_walk;
	}

	public int getStride_run() {
		return stride_run;
	}

	public void setStride_run(int stride_run) {
		this.stride_run = stride_run;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getRuntarget() {
		return runtarget;
	}

	public void setRuntarget(int runtarget) {
		this.runtarget = runtarget;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getVerifycode() {
		return verifycode;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}

	/**
	 * A float holds whole counts exactly only up to 16777216, which is 2^24. Beyond that,
	 * neighbouring step counts such as 16777217 round to the same stored value.
	 */
	public float getSteps() {
		return steps;
	}

	public void setSteps(float steps) {
		this.steps = steps;
	}

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	public float getHeartrate() {
		return heartrate;
	}

	public void setHeartrate(float heartrate) {
		this.heartrate = heartrate;
	}

	public float getHeartrate_near() {
		return heartrate_near;
	}

	public void setHeartrate_near(float heartrate_near) {
		this.heartrate_near = heartrate_near;
	}

	public float getHeartrate_min() {
		return heartrate_min;
	}

	public void setHeartrate_min(float heartrate_min) {
		this.heartrate_min = heartrate_min;
	}

	public float getHeartrate_max() {
		return heartrate_max;
	}

	public void setHeartrate_max(float heartrate_max) {
		this.heartrate_max = heartrate_max;
	}

	public String getHeartratetime() {
		return heartratetime;
	}

	public void setHeartratetime(String heartratetime) {
		this.heartratetime = heartratetime;
	}

	/**
	 * Sleep durations are floats, so fractional minutes are kept as given.
	 */
	public float getShuimian_total() {
		return shuimian_total;
	}

	public void setShuimian_total(float shuimian_total) {
		this.shuimian_total = shuimian_total;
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

	public String getShuimiantime() {
		return shuimiantime;
	}

	public void setShuimiantime(String shuimiantime) {
		this.shuimiantime = shuimiantime;
	}

	public float getXueya_gaoya() {
		return xueya_gaoya;
	}

	public void setXueya_gaoya(float xueya_gaoya) {
		this.xueya_gaoya = xueya_gaoya;
	}

	public float getXueya_diya() {
		return xueya_diya;
	}

	public void setXueya_diya(float xueya_diya) {
		this.xueya_diya = xueya_diya;
	}

	public String getXueyatime() {
		return xueyatime;
	}

	public void setXueyatime(String xueyatime) {
		this.xueyatime = xueyatime;
	}

	public float getXueyang() {
		return xueyang;
	}

	public void setXueyang(float xueyang) {
		this.xueyang = xueyang;
	}

	public String getXueyangtime() {
		return xueyangtime;
	}

	public void setXueyangtime(String xueyangtime) {
		this.xueyangtime = xueyangtime;
	}

	public int getZuoyoushou() {
		return zuoyoushou;
	}

	public void setZuoyoushou(Integer zuoyoushou) {
		this.zuoyoushou = zuoyoushou;
	}

	public int getDateformat() {
		return dateformat;
	}

	public void setDateformat(Integer dateformat) {
		this.dateformat = dateformat;
	}

	public int getLiangping() {
		return liangping;
	}

	public void setLiangping(Integer liangping) {
		this.liangping = liangping;
	}

	public int getJiuzuo_enable() {
		return jiuzuo_enable;
	}

	public void setJiuzuo_enable(Integer jiuzuo_enable) {
		this.jiuzuo_enable = jiuzuo_enable;
	}

	public String getJiuzuo_starthour() {
		return jiuzuo_starthour;
	}

	public void setJiuzuo_starthour(String jiuzuo_starthour) {
		this.jiuzuo_starthour = jiuzuo_starthour;
	}

	public String getJiuzuo_endhour() {
		return jiuzuo_endhour;
	}

	public void setJiuzuo_endhour(String jiuzuo_endhour) {
		this.jiuzuo_endhour = jiuzuo_endhour;
	}

	public String getJiuzuo_repeat() {
		return jiuzuo_repeat;
	}

	public void setJiuzuo_repeat(String jiuzuo_repeat) {
		this.jiuzuo_repeat = jiuzuo_repeat;
	}

	public int getEnable_laidian() {
		return enable_laidian;
	}

	public void setEnable_laidian(Integer enable_laidian) {
		this.enable_laidian = enable_laidian;
	}

	public int getEnable_duanxin() {
		return enable_duanxin;
	}

	public void setEnable_duanxin(Integer enable_duanxin) {
		this.enable_duanxin = enable_duanxin;
	}

	public int getEnable_youjian() {
		return enable_youjian;
	}

	public void setEnable_youjian(Integer enable_youjian) {
		this.enable_youjian = enable_youjian;
	}

	public int getEnable_dabiao() {
		return enable_dabiao;
	}

	public void setEnable_dabiao(Integer enable_dabiao) {
		this.enable_dabiao = enable_dabiao;
	}

	public int getEnable_wurao() {
		return enable_wurao;
	}

	public void setEnable_wurao(Integer enable_wurao) {
		this.enable_wurao = enable_wurao;
	}

	public String getWurao_starthour() {
		return wurao_starthour;
	}

	public void setWurao_starthour(String wurao_starthour) {
		this.wurao_starthour = wurao_starthour;
	}

	public String getWurao_startminute() {
		return wurao_startminute;
	}

	public void setWurao_startminute(String wurao_startminute) {
		this.wurao_startminute = wurao_startminute;
	}

	public String getWurao_endhour() {
		return wurao_endhour;
	}

	public void setWurao_endhour(String wurao_endhour) {
		this.wurao_endhour = wurao_endhour;
	}

	public String getWurao_endminute() {
		return wurao_endminute;
	}

	public void setWurao_endminute(String wurao_endminute) {
		this.wurao_endminute = wurao_endminute;
	}

	public int getEnable_qq() {
		return enable_qq;
	}

	public void setEnable_qq(Integer enable_qq) {
		this.enable_qq = enable_qq;
	}

	public int getEnable_wechat() {
		return enable_wechat;
	}

	public void setEnable_wechat(Integer enable_wechat) {
		this.enable_wechat = enable_wechat;
	}

	public int getEnable_weibo() {
		return enable_weibo;
	}

	public void setEnable_weibo(Integer enable_weibo) {
		this.enable_weibo = enable_weibo;
	}

	public int getEnable_facebook() {
		return enable_facebook;
	}

	public void setEnable_facebook(Integer enable_facebook) {
		this.enable_facebook = enable_facebook;
	}

	public int getEnable_twitter() {
		return enable_twitter;
	}

	public void setEnable_twitter(Integer enable_twitter) {
		this.enable_twitter = enable_twitter;
	}

	public int getEnable_skype() {
		return enable_skype;
	}

	public void setEnable_skype(Integer enable_skype) {
		this.enable_skype = enable_skype;
	}

	public int getEnable_whatsapp() {
		return enable_whatsapp;
	}

	public void setEnable_whatsapp(Integer enable_whatsapp) {
		this.enable_whatsapp = enable_whatsapp;
	}

	public int getEnable_line() {
		return enable_line;
	}

	public void setEnable_line(Integer enable_line) {
		this.enable_line = enable_line;
	}

	public int getAlarm1_enable() {
		return alarm1_enable;
	}

	public void setAlarm1_enable(Integer alarm1_enable) {
		this.alarm1_enable = alarm1_enable;
	}

	public String getAlarm1_hour() {
		return alarm1_hour;
	}

	public void setAlarm1_hour(String alarm1_hour) {
		this.alarm1_hour = alarm1_hour;
	}

	public String getAlarm1_minute() {
		return alarm1_minute;
	}

	public void setAlarm1_minute(String alarm1_minute) {
		this.alarm1_minute = alarm1_minute;
	}

	public String getAlarm1_reminding() {
		return alarm1_reminding;
	}

	public void setAlarm1_reminding(String alarm1_reminding) {
		this.alarm1_reminding = alarm1_reminding;
	}

	public String getAlarm1_repeat() {
		return alarm1_repeat;
	}

	public void setAlarm1_repeat(String alarm1_repeat) {
		this.alarm1_repeat = alarm1_repeat;
	}

	public int getAlarm2_enable() {
		return alarm2_enable;
	}

	public void setAlarm2_enable(Integer alarm2_enable) {
		this.alarm2_enable = alarm2_enable;
	}

	public String getAlarm2_hour() {
		return alarm2_hour;
	}

	public void setAlarm2_hour(String alarm2_hour) {
		this.alarm2_hour = alarm2_hour;
	}

	public String getAlarm2_minute() {
		return alarm2_minute;
	}

	public void setAlarm2_minute(String alarm2_minute) {
		this.alarm2_minute = alarm2_minute;
	}

	public String getAlarm2_reminding() {
		return alarm2_reminding;
	}

	public void setAlarm2_reminding(String alarm2_reminding) {
		this.alarm2_reminding = alarm2_reminding;
	}

	public String getAlarm2_repeat() {
		return alarm2_repeat;
	}

	public void setAlarm2_repeat(String alarm2_repeat) {
		this.alarm2_repeat = alarm2_repeat;
	}

	public int getAlarm3_enable() {
		return alarm3_enable;
	}

	public void setAlarm3_enable(Integer alarm3_enable) {
		this.alarm3_enable = alarm3_enable;
	}

	public String getAlarm3_hour() {
		return alarm3_hour;
	}

	public void setAlarm3_hour(String alarm3_hour) {
		this.alarm3_hour = alarm3_hour;
	}

	public String getAlarm3_minute() {
		return alarm3_minute;
	}

	public void setAlarm3_minute(String alarm3_minute) {
		this.alarm3_minute = alarm3_minute;
	}

	public String getAlarm3_reminding() {
		return alarm3_reminding;
	}

	public void setAlarm3_reminding(String alarm3_reminding) {
		this.alarm3_reminding = alarm3_reminding;
	}

	public String getAlarm3_repeat() {
		return alarm3_repeat;
	}

	public void setAlarm3_repeat(String alarm3_repeat) {
		this.alarm3_repeat = alarm3_repeat;
	}

	public int getAlarm4_enable() {
		return alarm4_enable;
	}

	public void setAlarm4_enable(Integer alarm4_enable) {
		this.alarm4_enable = alarm4_enable;
	}

	public String getAlarm4_hour() {
		return alarm4_hour;
	}

	public void setAlarm4_hour(String alarm4_hour) {
		this.alarm4_hour = alarm4_hour;
	}

	public String getAlarm4_minute() {
		return alarm4_minute;
	}

	public void setAlarm4_minute(String alarm4_minute) {
		this.alarm4_minute = alarm4_minute;
	}

	public String getAlarm4_reminding() {
		return alarm4_reminding;
	}

	public void setAlarm4_reminding(String alarm4_reminding) {
		this.alarm4_reminding = alarm4_reminding;
	}

	public String getAlarm4_repeat() {
		return alarm4_repeat;
	}

	public void setAlarm4_repeat(String alarm4_repeat) {
		this.alarm4_repeat = alarm4_repeat;
	}
 
	public String getBoundV() {
		return boundV;
	}
	public void setBoundV(String boundV) {
		this.boundV = boundV;
	}
	public int getAntilost() {
		return antilost;
	}

	public void setAntilost(Integer antilost) {
		this.antilost = antilost;
	}

    /**
     * Fixed so that beans serialized before a field is added or removed can still be read back.
     * Changing this number makes those earlier streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6969597250767012886L;
	
	/**
	 * Lists only account and login fields. The "stride" label carries stride_walk, and the
	 * passwords, stride_run and the health, alarm and device fields are left out.
	 */
	@Override
	public String toString() {
		// Reads the ucode field directly rather than through getUcode, so printing never triggers
		// the preferences lookup, and a bean with no code shows null. mensestime prints through
		// Date.toString, or as null when unset.
		return "RegisterBean [ucode=" + ucode + ", email=" + email + ", mobile=" + mobile + ", nickname=" + nickname + ", licenseplate=" + licenseplate + ", islocked=" + islocked + ", photo=" + photo + ", stride=" + stride_walk + ", height=" + height + ", weight=" + weight + ", birthday=" + birthday + ", needvalidate=" + needvalidate + ", isvalidate=" + isvalidate + ", regtime=" + regtime + ", lastlogintime=" + lastlogintime + ", regions=" + regions + ", platform=" + platform + ", appname=" + appname + ", deviceid=" + deviceid + ", mensestime=" + mensestime + ", appid=" + appid + "]";
	}
}
