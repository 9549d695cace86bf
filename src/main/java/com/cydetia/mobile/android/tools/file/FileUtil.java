/*
 * Static helpers with no state of their own. initAppFolder only delegates to FilePathUtil.
 * appendFile and saveBitmapToFile write to disk, while createFileName and findFile only build
 * names or File objects without touching the disk.
 */
package com.cydetia.mobile.android.tools.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydetia.mobile.android.tools.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 框架的文件工具：初始化应用目录（FilePathUtil）、追加文本、生成文件名、定位文件、保存图片。
 */
public class FileUtil {

	/**
	 * 建立应用的目录结构，应用启动时调用一次
	 */
	public static void initAppFolder(Context context) {
		FilePathUtil.initAppFolder(context);
	}

	/**
	 * 把一行文字（UTF-8）追加到文件末尾，失败只记日志
	 */
	public static void appendFile(String text, File file) {
		Writer writer = null;
		try {
			// Append mode creates the file if it is missing, but its directory must already exist;
			// otherwise the IOException is only logged.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(text);
			writer.write("\n");
		} catch (IOException e) {
			Logger.E(FileUtil.class.toString(), "写入文件出错", e);
		} finally {
			if (writer != null) {
				try {
					// Close errors are swallowed, so the method never throws.
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 按当前时间生成图片文件名，如 20240101120000123.jpg
	 */
	public static String createFileName() {
		// Two names made in the same millisecond are equal, so saving both into one directory
		// would overwrite the first file.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
	}

	/**
	 * 目录下名为 name 的文件（不论是否存在）；目录为 null 时返回 null
	 */
	public static File findFile(File dir, String name) {
		return dir == null ? null : new File(dir, name);
	}

	/**
	 * 把图片按 JPEG 存入文件（需要时建立上级目录）
	 */
	public static void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// If the directories cannot be made, the FileOutputStream below throws
			// FileNotFoundException to the caller.
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// 100 is the highest JPEG quality. The stream is closed in finally even if compress
			// throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
