/*
 * Console check printing Charsets.detect's result for a non-ASCII literal.
 */
package org.prilelor.api.encoding;

public class Test {

	public static void main(String[] args) {
		String s = Charsets.detect("中国人");
		System.out.println("CHARSET = " + s);
	}

}
