/*
 * Plain holder for one price option, keeping every value, the price itself included, as a string
 * with an empty-string default and a getter and setter per field.
 */
package com.bellero.ibiza.model;

public class PayObject extends BaseObject {

	public String price_subscribe_id = "";
	public String price_title = "";
	public String price_con = "";
	/**
	 * Kept as text; Integer.parseInt on the empty default throws NumberFormatException, so callers
	 * must check it before parsing.
	 */
	public String price = "";
	public String country_code_id = "";
	public String qr_code = "";
	
	public String getPrice_subscribe_id() {
		return price_subscribe_id;
	}
	
	public void setPrice_subscribe_id(String price_subscribe_id) {
		this.price_subscribe_id = price_subscribe_id;
	}
	
	public String getPrice_title() {
		return price_title;
	}
	
	public void setPrice_title(String price_title) {
		this.price_title = price_title;
	}
	
	public String getPrice_con() {
		return price_con;
	}
	
	public void setPrice_con(String price_con) {
		this.price_con = price_con;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getCountry_code_id() {
		return country_code_id;
	}
	
	public void setCountry_code_id(String country_code_id) {
		this.country_code_id = country_code_id;
	}
	
	public String getQr_code() {
		return qr_code;
	}
	
	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}

	
}
