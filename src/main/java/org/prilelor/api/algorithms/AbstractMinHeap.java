/*
 * Base class storing an element's heap position, -1 until setIndex.
 */
package org.prilelor.api.algorithms;

public abstract class AbstractMinHeap<T> {
	private int m_index = -1;
	
	public void setIndex(int index) {
		this.m_index = index;
	}
	
	public int getIndex() {
		return this.m_index;
	}
}
