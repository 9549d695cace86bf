/*
 * Contract for heap elements: long-valued comparison plus settable position index.
 */
package org.prilelor.api.algorithms;

public interface InterfaceMinHeap<T> {
	public long compareTo(T origin);
	
	public void setIndex(int index);
	
	public int getIndex();
}
