/*
 * Plain holder for a payment option's image, name and subscribe type, read and written through
 * getter and setter pairs.
 */
package com.bellero.ibiza.model;

public class PaymentIconInfoObject extends BaseObject {

	/**
	 * Unlike the other model classes these fields have no initial value, so each getter returns
	 * null until its setter is called.
	 */
	public String payment_img;
	public String payment_name;
	public String price_subscribe_type;
	
	
	public String getPayment_img() {
		return payment_img;
	}
	
	public void setPayment_img(String payment_img) {
		this.payment_img = payment_img;
	}
	
	public String getPayment_name() {
		return payment_name;
	}
	
	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}
	
	public String getPrice_subscribe_type() {
		return price_subscribe_type;
	}
	
	public void setPrice_subscribe_type(String price_subscribe_type) {
		this.price_subscribe_type = price_subscribe_type;
	}
	
}
