/*
 * Serializable record of one car series' booking totals, with every value kept as a string.
 * MyOrderAdapter appends D_ICON to a host to load the icon, uses D_NAME as the row title, and
 * shows T_TOTAL and B_TOTAL as the two counts, so these values reach the screen exactly as stored.
 */
package net.mirerex.cheyouyoushop.domain;

import java.io.Serializable;

/**
 *  描述 : 预约记录
 */
public class OrderRecordInfo implements Serializable{
	
	/**
	 * A fixed version id keeps serialized copies readable across compatible edits.
	 */
	private static final long serialVersionUID = 1L; 
	
	private String B_ALL ;//下限保养总价
	private String T_ALL ;//上限保养总价
	private String B_TOTAL ;//下限保养总次
	private String	D_ID ;// 车系id
	private String	D_NAME ;//车系名称
	private String	T_TOTAL ;//上限保养总次
	private String	D_ICON ;//车品牌图标
	public String getB_ALL() {
		return B_ALL;
	}
	public void setB_ALL(String b_ALL) {
		B_ALL = b_ALL;
	}
	public String getT_ALL() {
		return T_ALL;
	}
	public void setT_ALL(String t_ALL) {
		T_ALL = t_ALL;
	}
	public String getB_TOTAL() {
		return B_TOTAL;
	}
	public void setB_TOTAL(String b_TOTAL) {
		B_TOTAL = b_TOTAL;
	}
	public String getD_ID() {
		return D_ID;
	}
	public void setD_ID(String d_ID) {
		D_ID = d_ID;
	}
	public String getD_NAME() {
		return D_NAME;
	}
	public void setD_NAME(String d_NAME) {
		D_NAME = d_NAME;
	}
	public String getT_TOTAL() {
		return T_TOTAL;
	}
	public void setT_TOTAL(String t_TOTAL) {
		T_TOTAL = t_TOTAL;
	}
	public String getD_ICON() {
		return D_ICON;
	}
	public void setD_ICON(String d_ICON) {
		D_ICON = d_ICON;
	}
	
	
	
	
	
}
