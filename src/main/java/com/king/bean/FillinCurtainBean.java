/*
 * Mutable data holder for one measurement entry: two installation fields, a room, a width, a
 * height, two depth values and a note, each read and written through a plain getter and setter.
 */
package com.king.bean;

public class FillinCurtainBean {
	private String a_type;//安装方式
	private String a_way; //安装类型 
	
	private String room;//房间
	/**
	 * Sizes are kept as raw Strings, so empty or non-numeric text is stored as given and must be
	 * checked by whoever parses it.
	 */
	private String width1;//宽
	private String height1;//高
	private String deep;//浅
	private String d_deep;//深
	private String note;//备注
	
	
	public String getRoom() {
		return room;
	}
	public void setRoom(String room) {
		this.room = room;
	}
	public String getWidth1() {
		return width1;
	}
	public void setWidth1(String width1) {
		this.width1 = width1;
	}
	public String getHeight1() {
		return height1;
	}
	public void setHeight1(String height1) {
		this.height1 = height1;
	}
	public String getDeep() {
		return deep;
	}
	public void setDeep(String deep) {
		this.deep = deep;
	}
	public String getD_deep() {
		return d_deep;
	}
	public void setD_deep(String d_deep) {
		this.d_deep = d_deep;
	}
	public String getA_type() {
		return a_type;
	}
	public void setA_type(String a_type) {
		this.a_type = a_type;
	}
	public String getA_way() {
		return a_way;
	}
	public void setA_way(String a_way) {
		this.a_way = a_way;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
