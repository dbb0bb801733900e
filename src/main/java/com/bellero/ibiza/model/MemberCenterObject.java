/*
 * Holds a signed-in TV member's e-mail, name, photo and card number as public String fields that
 * start empty and that setDatas fills from same-named reply elements.
 */
package com.bellero.ibiza.model;

/**
 * The signed-in TV member.
 */
public class MemberCenterObject extends BaseObject {

	public String email = "";
	public String name = "";
	public String photo = "";
	public String card_num = "";

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}
}
