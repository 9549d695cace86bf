package org.prilelor.api.encoding;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The detector's names are not written here: each is checked by the charset it names (any alias
 * does), and the two texts must get two different charsets, so a fixed answer fails.
 */
public class CharsetsTest {

	@Test
	public void namesTheCharsetOfAsciiAndOfChineseText() {
		assertEquals(StandardCharsets.US_ASCII, Charset.forName(Charsets.detect("Hello, world! 123")));
		assertEquals(StandardCharsets.UTF_8, Charset.forName(Charsets.detect("中国人，你好")));
	}
}
