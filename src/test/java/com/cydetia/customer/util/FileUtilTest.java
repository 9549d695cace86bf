package com.cydetia.customer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The MIME type the file viewer opens a document with, for names its download test doesn't meet. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	@Test
	public void theTypeFollowsTheExtensionInAnyCaseAndIsAnyTypeWhenUnknown() {
		assertEquals("application/pdf", FileUtil.getMIMEType(new File("报告.PDF")));
		assertEquals("*/*", FileUtil.getMIMEType(new File("说明")));
		assertEquals("*/*", FileUtil.getMIMEType(new File("数据.qqq")));
	}
}
