/*
 * Plain holder for one record's id, margin, pay type and end time, all kept as strings behind
 * getters and setters with no checks or conversion.
 */
package com.king.bean;

public class FaithdetailBean {
	private String id;
	private String margin;
	private String pay_type;
	private String end_time;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMargin() {
		return margin;
	}
	public void setMargin(String margin) {
		this.margin = margin;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
