/*
 * Maps one row of t_userinfo through ORMLite. Each annotated field is a column of the same name,
 * and ORMLite fills it through the implicit no-argument constructor. The row holds profile data
 * (age, sex, height in cm, a yyyy-MM-dd birthday) plus strings for binding and last update.
 * Several columns have only a setter, so they are written here and read back only through ORMLite
 * or raw queries.
 */
package com.lanvevan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A scale user under an account. The guest has usergroup "9" and the fixed id
 * UtilConstants.GUEST_ID, so an id set before create is kept; otherwise one is generated.
 */
@DatabaseTable(tableName = "t_userinfo")
public class UserInfoBean {

	/**
	 * Has no getter. After create, ORMLite writes the assigned id back into this field.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private int id;
	@DatabaseField
	private String ucode; // 账号代号
	@DatabaseField
	private String userno; // 用户编号
	@DatabaseField
	private String username; // 用户名
	@DatabaseField
	private String usergroup; // 用户组，9 表示游客
	@DatabaseField
	private int age;
	@DatabaseField
	private int sex;
	@DatabaseField
	private int height; // 身高 cm
	@DatabaseField
	private int level;
	@DatabaseField
	private String unit; // 单位 kg/01..04
	@DatabaseField
	private String scaletype; // 秤类型
	@DatabaseField
	private String birthday; // yyyy-MM-dd
	@DatabaseField
	private String bingtime; // 绑定时间
	@DatabaseField
	private String lastuptime; // 最后更新时间
	@DatabaseField
	private int issync; // 0 表示未同步

	public void setId(int id) {
		this.id = id;
	}

	public String getUcode() {
		return ucode;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsergroup() {
		return usergroup;
	}

	public void setUsergroup(String usergroup) {
		this.usergroup = usergroup;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getScaletype() {
		return scaletype;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBingtime(String bingtime) {
		this.bingtime = bingtime;
	}

	public void setLastuptime(String lastuptime) {
		this.lastuptime = lastuptime;
	}

	public void setIssync(int issync) {
		this.issync = issync;
	}
}
