/*
 * Serializable bean for a handled maintenance order that holds every value as a string, times and
 * counts included, with plain getters and setters. Setters store whatever they get, null included,
 * with no parsing or checks. Any conversion falls to the code that reads these values.
 */
package net.mirerex.cheyouyoushop.domain;

import java.io.Serializable;

/**
 * 描述 :处理的保养订单信息
 */
public class HandleInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable after compatible edits;
	 * change it only if old copies must be rejected.
	 */
	private static final long serialVersionUID = 1L;

	private String ARRVICE_TIME ;
	private String CARNUM ;
	private String ID ;
	private String CAR_NAME ;
	private String KM ;
	private String NAME ;
	private String PHONE;
	private String UID ;
	private String UP_KEEP_STATUS;
	private String USER_ID;
	/**
	 * Unlike the uppercase fields this one is lower-case, and its accessors follow that spelling
	 * as getTotal_page and setTotal_page.
	 */
	private String total_page;
	private String ADD_TIME;
	private String ORDER_TIME;
	
	
	public String getORDER_TIME() {
		return ORDER_TIME;
	}
	public void setORDER_TIME(String oRDER_TIME) {
		ORDER_TIME = oRDER_TIME;
	}
	public String getTotal_page() {
		return total_page;
	}
	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}
	public String getADD_TIME() {
		return ADD_TIME;
	}
	public void setADD_TIME(String aDD_TIME) {
		ADD_TIME = aDD_TIME;
	}
	public String getARRVICE_TIME() {
		return ARRVICE_TIME;
	}
	public void setARRVICE_TIME(String aRRVICE_TIME) {
		ARRVICE_TIME = aRRVICE_TIME;
	}
	public String getCARNUM() {
		return CARNUM;
	}
	public void setCARNUM(String cARNUM) {
		CARNUM = cARNUM;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCAR_NAME() {
		return CAR_NAME;
	}
	public void setCAR_NAME(String cAR_NAME) {
		CAR_NAME = cAR_NAME;
	}
	public String getKM() {
		return KM;
	}
	public void setKM(String kM) {
		KM = kM;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getPHONE() {
		return PHONE;
	}
	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getUP_KEEP_STATUS() {
		return UP_KEEP_STATUS;
	}
	public void setUP_KEEP_STATUS(String uP_KEEP_STATUS) {
		UP_KEEP_STATUS = uP_KEEP_STATUS;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	
	
}
