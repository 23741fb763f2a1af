/*
 * Title, content and datatype are fixed at construction; only status and trytimes change
 * afterwards, as the sender moves the message through its steps or retries it.
 */
package com.lanvevan.model;

/**
 * A phone message queued for the band. status follows the send steps (0 waiting, 1 start sent,
 * 2 title sent, 3/4 content sent); trytimes counts timeout retries.
 */
public class MessageBean {

	private String title;
	private String content;
	private Integer datatype; // 1 来电 2 短信 3 微信 4 QQ 5 facebook 6 skype 7 twitter 8 whatsapp 9 line
	/**
	 * A new message starts at status 0 with no retries, so it waits for its first send.
	 */
	private Integer status = 0;
	private int trytimes = 0;

	public MessageBean(String title, String content, Integer datatype) {
		this.title = title;
		this.content = content;
		this.datatype = datatype;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Integer getDatatype() {
		return datatype;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public int getTrytimes() {
		return trytimes;
	}

	public void setTrytimes(int trytimes) {
		this.trytimes = trytimes;
	}
}
