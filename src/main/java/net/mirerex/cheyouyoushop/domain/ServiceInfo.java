/*
 * Serializable id-and-name pair for a service item; both fields are strings and stay null until
 * set.
 */
package net.mirerex.cheyouyoushop.domain;

import java.io.Serializable;

/**
 * 描述 : 二维码支付的服务项目
 */
public class ServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceId;
	private String serviceName;

	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
