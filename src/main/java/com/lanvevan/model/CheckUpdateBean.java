/*
 * fastjson fills each field through its setter, matching JSON keys to property names, so
 * direct_install_url keeps its underscore to match the key.
 */
package com.lanvevan.model;

/**
 * The latest-version JSON of the update check, read by fastjson. version holds the versionCode
 * as text.
 */
public class CheckUpdateBean {

	/**
	 * As text, "10" sorts before "9", so compare it with versionCode only after parsing it as a
	 * number.
	 */
	private String version;
	private String versionShort;
	private String changelog;
	private String direct_install_url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionShort() {
		return versionShort;
	}

	public void setVersionShort(String versionShort) {
		this.versionShort = versionShort;
	}

	public String getChangelog() {
		return changelog;
	}

	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	public String getDirect_install_url() {
		return direct_install_url;
	}

	public void setDirect_install_url(String direct_install_url) {
		this.direct_install_url = direct_install_url;
	}
}
