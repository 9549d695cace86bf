/*
 * Checks that StringUtil.oppHTML turns each HTML entity back into its character exactly once, with
 * &nbsp; becoming a plain space, so &amp;lt; ends as &lt;; null gives null.
 */
package com.cydetia.android.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void oppHTMLUndoesEachEntityOnce() {
		assertEquals("<b>\"A\" & 'B' 'C'</b> &lt;",
				StringUtil.oppHTML("&lt;b&gt;&quot;A&quot;&nbsp;&amp; &#39;B&#39; &apos;C&apos;&lt;/b&gt; &amp;lt;"));
		assertNull(StringUtil.oppHTML(null));
	}
}
