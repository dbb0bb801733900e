package com.bellero.ibiza.model;

/**
 * What the online pay page is posted with.
 */
public class PayInfoObject extends BaseObject {

	public String user_id = "";
	public String prod_type = "";
	public String token = "";

	public String getUser_id() {
		return user_id;
	}

	public String getProd_type() {
		return prod_type;
	}

	public String getToken() {
		return token;
	}
}
