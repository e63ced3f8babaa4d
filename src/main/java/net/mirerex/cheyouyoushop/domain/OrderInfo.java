/*
 * Serializable order record made only of strings, so it can travel in an Intent or Bundle; the
 * amount is kept as text, not as a number.
 */
package net.mirerex.cheyouyoushop.domain;

import java.io.Serializable;

/**
 * 描述 : 订单信息
 */
public class OrderInfo implements Serializable {

	/**
	 * Kept fixed so a stored or passed object still deserializes after compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has a setter but no getter in this class.
	 */
	private String id;
	private String orderContent;// 订单详情
	private String orderId;// 订单号
	private String orderTime;// 下单时间
	private String orderUUB;// 金额

	public void setId(String id) {
		this.id = id;
	}
	public String getOrderContent() {
		return orderContent;
	}
	public void setOrderContent(String orderContent) {
		this.orderContent = orderContent;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderUUB() {
		return orderUUB;
	}
	public void setOrderUUB(String orderUUB) {
		this.orderUUB = orderUUB;
	}
}
