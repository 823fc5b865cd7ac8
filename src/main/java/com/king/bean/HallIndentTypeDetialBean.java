/*
 * Mutable data holder for one order's details: order and customer fields, address, phone, price
 * and payment type as Strings, plus a boxed indent_type flag, each behind a plain getter and
 * setter.
 */
package com.king.bean;

public class HallIndentTypeDetialBean {

	private String order_type;
	private String order_id;
	private String an_num;
	private String custom_type;
    private String areatrue;
    private String telphone;
    /**
     * The price is a String, so callers that parse it must handle empty or non-numeric text.
     */
    private String w_price;
    private String pay_type;
	/**
	 * Boxed Boolean, so it stays null until set; unboxing an unset value, as in if
	 * (getIndent_type()), throws NullPointerException.
	 */
	private  Boolean indent_type;
	
	
	
	
	
	public Boolean getIndent_type() {
		return indent_type;
	}
	public void setIndent_type(Boolean indent_type) {
		this.indent_type = indent_type;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getAreatrue() {
		return areatrue;
	}
	public void setAreatrue(String areatrue) {
		this.areatrue = areatrue;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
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
	public String getW_price() {
		return w_price;
	}
	public void setW_price(String w_price) {
		this.w_price = w_price;
	}
	public String getAn_num() {
		return an_num;
	}
	public void setAn_num(String an_num) {
		this.an_num = an_num;
	}
	


}
