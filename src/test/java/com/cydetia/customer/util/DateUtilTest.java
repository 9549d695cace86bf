/*
 * Checks DateUtil.getDateLabel, which labels a "yyyy-MM-dd HH:mm:ss" string relative to a given
 * now.
 */
package com.cydetia.customer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtilTest {

	@Test
	public void labelsRelativeToNow() throws Exception {
		Date now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-01 10:00:00");
		// Against a now of 10:00, a time from the same day gives HH:mm. The day before gives the
		// yesterday label plus HH:mm. An older day in another year gives the date and minutes.
		assertEquals("08:05", DateUtil.getDateLabel(now, "2024-01-01 08:05:09"));
		assertEquals("昨天 23:50", DateUtil.getDateLabel(now, "2023-12-31 23:50:00"));
		assertEquals("2023-12-30 23:50", DateUtil.getDateLabel(now, "2023-12-30 23:50:00"));
		now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-06 10:00:00");
		// An older day in the same year gives MM-dd HH:mm. Another format, or null, gives an empty
		// label.
		assertEquals("03-02 07:04", DateUtil.getDateLabel(now, "2024-03-02 07:04:00"));
		assertEquals("", DateUtil.getDateLabel(now, "2024/05/06"));
		assertEquals("", DateUtil.getDateLabel(now, null));
	}
}
