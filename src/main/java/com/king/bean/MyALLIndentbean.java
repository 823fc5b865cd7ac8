/*
 * Mutable data holder for one order row: timing, state, order and customer identity, address,
 * phone, two prices, payment and signing fields, all as Strings, plus an int flag. Each field has
 * only a plain getter and setter, so no value is checked, derived or kept in step with another.
 */
package com.king.bean;

public class MyALLIndentbean {
    private String time;
	private String statetype;
	private String order_type;
	private String order_id;
	private String custom_name;
	private String detailareatrue;
	private String areatrue;
	private String telphone;
	private String an_time;
	/**
	 * price and w_price are separate String values; nothing here relates or converts them.
	 */
	private String price;
	private String w_price;
	private String custom_type;
	private String pay_type;
	
	/**
	 * is_sign is text rather than a boolean, so any comparison must match the exact stored string.
	 */
	private String is_sign;
	
	private  String die_time;
	
	/**
	 * Unlike the String fields, which start null, flag is a primitive int and defaults to 0 until
	 * set.
	 */
	private int flag;

	
	
	
	
	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getDie_time() {
		return die_time;
	}

	public void setDie_time(String die_time) {
		this.die_time = die_time;
	}

	public String getCustom_type() {
		return custom_type;
	}

	public void setCustom_type(String custom_type) {
		this.custom_type = custom_type;
	}

	/**
	 * Never returns null; an unset flag reads as 0, which looks the same as an explicit 0.
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getStatetype() {
		return statetype;
	}

	public void setStatetype(String statetype) {
		this.statetype = statetype;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getCustom_name() {
		return custom_name;
	}

	public void setCustom_name(String custom_name) {
		this.custom_name = custom_name;
	}

	public String getDetailareatrue() {
		return detailareatrue;
	}

	public void setDetailareatrue(String detailareatrue) {
		this.detailareatrue = detailareatrue;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAn_time() {
		return an_time;
	}

	public void setAn_time(String an_time) {
		this.an_time = an_time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getW_price() {
		return w_price;
	}

	public void setW_price(String w_price) {
		this.w_price = w_price;
	}

}
