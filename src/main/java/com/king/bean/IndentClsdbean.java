/*
 * Mutable data holder of five String fields, including an order type, a customer type, a fee and a
 * year, each with a plain getter and setter.
 */
package com.king.bean;

public class IndentClsdbean {
	
	private String custom_type;
	private String   order_type;
	/**
	 * The fee is text, not a number, so any arithmetic on it needs parsing by the caller.
	 */
	private String  f_install_fee;
	private String id;
	private String year;
	public String getCustom_type() {
		return custom_type;
	}
	public void setCustom_type(String custom_type) {
		this.custom_type = custom_type;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getF_install_fee() {
		return f_install_fee;
	}
	public void setF_install_fee(String f_install_fee) {
		this.f_install_fee = f_install_fee;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	

}
