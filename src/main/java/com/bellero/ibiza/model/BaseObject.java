package com.bellero.ibiza.model;

/**
 * Base of the TV reply models; setDatas is the same as the phone models'.
 */
public class BaseObject extends com.bellero.ibiza.object.BaseObject {
	private static final long serialVersionUID = 1L;
}
