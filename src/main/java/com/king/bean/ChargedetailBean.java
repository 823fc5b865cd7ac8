/*
 * Mutable data holder for one record of four String fields, each exposed through a plain getter
 * and setter with no validation; every field stays null until it is set.
 */
package com.king.bean;

public class ChargedetailBean {
   private String id;
   private String  drawal  ;
   private String  sub_time;
   private String drawal_way;
    
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDrawal() {
		return drawal;
	}
	public void setDrawal(String drawal) {
		this.drawal = drawal;
	}
	public String getSub_time() {
		return sub_time;
	}
	public void setSub_time(String sub_time) {
		this.sub_time = sub_time;
	}
	public String getDrawal_way() {
		return drawal_way;
	}
	public void setDrawal_way(String drawal_way) {
		this.drawal_way = drawal_way;
	}
   
   
}
