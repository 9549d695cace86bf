/*
 * Gives each service instance a context plus its own CydeTiaCustomerDao and HttpClient, both built
 * from that context in the constructor for subclasses to use.
 */
package com.cydetia.customer.service;

import android.content.Context;

import com.cydetia.customer.dao.CydeTiaCustomerDao;
import com.cydetia.customer.util.HttpClient;

public class BaseService {
	protected Context context = null;
	protected CydeTiaCustomerDao customerDao = null;
	protected HttpClient client = null;

	public BaseService(Context con) {
		this.context = con;
		customerDao = new CydeTiaCustomerDao(con);
		client = new HttpClient(con);
	}
}
