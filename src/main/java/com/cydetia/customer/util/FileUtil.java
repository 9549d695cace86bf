/*
 * Helpers for files picked or saved by the app: a time-based image name, an icon chosen from the
 * extension, a MIME type from Android's MimeTypeMap, a stream copy into a storage directory, and a
 * delete limited to regular files. Icon and MIME lookups share getExtension, which lowercases the
 * text after the last dot.
 */
package com.cydetia.customer.util;

import android.annotation.SuppressLint;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.cydetia.customer.R;
import com.cydetia.mobile.android.framework.Exception.SDCardNoFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类：文件命名、图标、MIME类型、复制与删除
 */
public class FileUtil {

	/**
	 * 生成新的图片文件名，如 IMG_20140101_120000_123.jpg
	 */
	@SuppressLint("SimpleDateFormat")
	public static String createFileName() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
		// With millisecond precision, two calls give different names only if they fall in
		// different milliseconds.
		return "IMG_" + format.format(new Date()) + ".jpg";
	}

	/**
	 * 根据文件扩展名显示文件类型图标（未知类型或空文件名显示通用文件图标）
	 * 
	 * @param imageView
	 * @param fileName
	 */
	public static void fileView(ImageView imageView, String fileName) {
		int resId = R.drawable.file;
		// A trailing slash marks a directory entry, and it is checked before any extension.
		if (fileName != null && fileName.endsWith("/")) {
			resId = R.drawable.folder;
		} else {
			// The extension is lowercased, so "Report.PDF" matches pdf; a null name gives "",
			// which keeps the generic file icon.
			String ext = getExtension(fileName);
			if ("doc".equals(ext)) {
				resId = R.drawable.doc;
			} else if ("docx".equals(ext)) {
				resId = R.drawable.docx;
			} else if ("pdf".equals(ext)) {
				resId = R.drawable.pdf;
			} else if ("ppt".equals(ext)) {
				resId = R.drawable.ppt;
			} else if ("pptx".equals(ext)) {
				resId = R.drawable.pptx;
			} else if ("xls".equals(ext)) {
				resId = R.drawable.xls;
			} else if ("xlsx".equals(ext)) {
				resId = R.drawable.xlsx;
			} else if ("jpg".equals(ext) || "jpeg".equals(ext)) {
				resId = R.drawable.jpg;
			} else if ("png".equals(ext)) {
				resId = R.drawable.png;
			} else if ("gif".equals(ext)) {
				resId = R.drawable.gif;
			} else if ("mp4".equals(ext) || "3gp".equals(ext) || "avi".equals(ext)
					|| "rmvb".equals(ext) || "mkv".equals(ext) || "wmv".equals(ext)
					|| "mov".equals(ext) || "flv".equals(ext)) {
				resId = R.drawable.moive;
			}
		}
		imageView.setImageResource(resId);
	}

	/**
	 * 根据扩展名获取文件的MIME类型，未知时返回通配类型
	 * 
	 * @param file
	 */
	public static String getMIMEType(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				getExtension(file.getName()));
		return type == null ? "*/*" : type;
	}

	/**
	 * 将文件复制到保存目录
	 * 
	 * @param srcPath
	 *            源文件路径
	 * @param destDir
	 *            目标目录（无存储卡时为null）
	 * @param destName
	 *            目标文件名
	 * @return 是否复制成功
	 * @throws SDCardNoFoundException
	 *             存储卡不可用或目标目录不存在
	 */
	public static boolean copyFile(String srcPath, String destDir, String destName)
			throws SDCardNoFoundException {
		// The storage checks come before the source check, so a missing card throws even when the
		// source does not exist; a destDir that exists but is not a directory also throws.
		if (destDir == null || !SDCardUtil.checkSDCardState() || !new File(destDir).isDirectory()) {
			throw new SDCardNoFoundException();
		}
		File src = new File(srcPath);
		// A missing source or a directory gives false without an exception.
		if (!src.isFile()) {
			return false;
		}
		try {
			InputStream in = new FileInputStream(src);
			// An existing file with the same name in destDir is overwritten.
			OutputStream out = new FileOutputStream(new File(destDir, destName));
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(String path) {
		if (StringUtil.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// The short-circuit means directories and missing paths return false without trying to
		// delete.
		return file.isFile() && file.delete();
	}

	/**
	 * 小写扩展名（不含点），无扩展名时为空串
	 */
	private static String getExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		// Uses the last dot, so "a.tar.gz" gives "gz" and "name." gives ""; Locale.ENGLISH keeps
		// the lowercasing the same on every device locale.
		return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH);
	}
}
