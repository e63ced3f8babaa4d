/*
 * Serializable customer-service entry whose D_NAME holds the number shown and dialled; D_ID can be
 * set but has no getter.
 */
package net.mirerex.cheyouyoushop.domain;

import java.io.Serializable;

/**
 * 描述 : 客服电话信息
 */
public class PhoneInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String D_ID;
	private String D_NAME;// 电话号码

	public void setD_ID(String d_ID) {
		D_ID = d_ID;
	}
	public String getD_NAME() {
		return D_NAME;
	}
	public void setD_NAME(String d_NAME) {
		D_NAME = d_NAME;
	}
}
