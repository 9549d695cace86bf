/*
 * Serializable generic pair; callers set its public key and value directly.
 */
package com.cydetia.customer.model;

import java.io.Serializable;

public class KeyValue<T, V> implements Serializable {
	private static final long serialVersionUID = -3007237444990516105L;
	public T key;
	public V value;
}
