/*
 * Plain holder for one message's id, title, description and time. Each is stored as an unconverted
 * string behind a getter and setter pair, with no validation.
 */
package com.king.bean;

public class Noticebean {
	private String id;
	private String message_title;
	private String message_des;
	private String message_time;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMessage_title() {
		return message_title;
	}
	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}
	public String getMessage_des() {
		return message_des;
	}
	public void setMessage_des(String message_des) {
		this.message_des = message_des;
	}
	public String getMessage_time() {
		return message_time;
	}
	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}
}
