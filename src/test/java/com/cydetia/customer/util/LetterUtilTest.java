/*
 * Checks LetterUtil.isLetter: a single Latin letter or an all-letter word is true, and null,
 * empty, symbol, digit, Han and letter-digit strings are false.
 */
package com.cydetia.customer.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LetterUtilTest {

	@Test
	public void onlyLatinLettersAreIndexKeys() {
		assertTrue(LetterUtil.isLetter("z"));
		assertTrue(LetterUtil.isLetter("Zhang"));
		for (String s : new String[] { null, "", "#", "7", "张", "a1" }) {
			assertFalse(s, LetterUtil.isLetter(s));
		}
	}
}
