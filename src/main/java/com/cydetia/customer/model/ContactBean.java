/*
 * Holds two strings and an int type, all set by the constructor.
 */
package com.cydetia.customer.model;

public class ContactBean{
	public int type;
	public String str;
	public String data;
	public ContactBean(String str,String data,int type){
		this.type = type;
		this.data = data;
		this.str = str;
	}
}
