/*
 * Loads a native library when the class loads; detect runs natively.
 */
package org.prilelor.api.encoding;

public class Charsets {
	static {
		System.loadLibrary("prilelor-charset");
	}

	public static native String detect(String text);
	
	
}
