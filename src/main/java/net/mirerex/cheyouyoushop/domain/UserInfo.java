/*
 * Serializable holder for a logged-in account: id, login name, token and company contact details.
 * All of them are strings, set and read through plain accessors with no checks.
 */
package net.mirerex.cheyouyoushop.domain;

import java.io.Serializable;

/**
 * 说明 存储用户信息
 */
public class UserInfo implements Serializable {

	/**
	 * An explicit serialVersionUID keeps stored copies loadable after compatible changes; changing
	 * it makes older serialized UserInfo objects fail to deserialize.
	 */
	private static final long serialVersionUID = -5878666819666147003L;
	
	 private String ID ;//用户ID
	 private String U_LOGIN_NAME;//用户登录名
	 /**
	  * Stored as given, null included; nothing here checks or refreshes it.
	  */
	 private String token;
	 private String U_COMPANY_NAME;//公司名称
	 private String U_COMPANY_ADDRESS;//公司地址
	 private String U_CONTACT_NAME;//联系人
	 private String U_CONTENT_TEL;//联系电话
	 
	 
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getU_LOGIN_NAME() {
		return U_LOGIN_NAME;
	}
	public void setU_LOGIN_NAME(String u_LOGIN_NAME) {
		U_LOGIN_NAME = u_LOGIN_NAME;
	}
	public String getU_COMPANY_NAME() {
		return U_COMPANY_NAME;
	}
	public void setU_COMPANY_NAME(String u_COMPANY_NAME) {
		U_COMPANY_NAME = u_COMPANY_NAME;
	}
	public String getU_COMPANY_ADDRESS() {
		return U_COMPANY_ADDRESS;
	}
	public void setU_COMPANY_ADDRESS(String u_COMPANY_ADDRESS) {
		U_COMPANY_ADDRESS = u_COMPANY_ADDRESS;
	}
	public String getU_CONTACT_NAME() {
		return U_CONTACT_NAME;
	}
	public void setU_CONTACT_NAME(String u_CONTACT_NAME) {
		U_CONTACT_NAME = u_CONTACT_NAME;
	}
	public String getU_CONTENT_TEL() {
		return U_CONTENT_TEL;
	}
	public void setU_CONTENT_TEL(String u_CONTENT_TEL) {
		U_CONTENT_TEL = u_CONTENT_TEL;
	}
	 

}
