/*
 * Estimates a voice clip's length as its file size divided by voiceUnitSize, truncated; a missing
 * file gives 0.
 */
package com.cydetia.customer.util;

import java.io.File;

public class VoiceUtil {

	public static int voiceUnitSize = 1400;
	
	public static int getVoiceLength(String path) {
		File file = new File(path);
		return getVoiceLength(file);
	}

	public static int getVoiceLength(File file) {
		int length = 0;
		if (file.exists()) {
			length = getVoiceLength(file.length());
		}
		return length;
	}

	public static int getVoiceLength(long fileSize) {
		int length = 0;
		// Integer division truncates, e.g. 7,000 bytes / 1400 gives 5, and 1,399 bytes gives 0.
		length = (int) (fileSize / voiceUnitSize);
		return length;
	}
}
