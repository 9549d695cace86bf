package com.cydetia.customer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MImageUtil {
	/**
	 * if original bitmap sized in bytes is larger than 200k, decode it with a sample size
	 * of (size / 200k), else save object file, no resizing the original image.
	 * free bitmap resource after done.
	 * 
	 * @param orgFilePath :original file name
	 * @param objFilePath :resized file,it will write to the target
	 * @return
	 */
	public static boolean getSmallerImage(String orgFilePath, String objFilePath) {
		boolean succ = false;
		BitmapFactory.Options opt = new BitmapFactory.Options();

		File orgFile = new File(orgFilePath);
		File objFile = new File(objFilePath);
		
		// original file does not exist or can not be read.
		if (!orgFile.canRead() || !orgFile.exists())
			return false;
		
		// Threshold is 200 KB; the sample size grows by one per whole 200 KB.
		int expectedSize = 200 * 1024;
		int actualSize = 0;
		try {
			FileInputStream inStream = new FileInputStream(orgFile);
			// available() is taken as the file size.
			actualSize= inStream.available();

			// Integer division, e.g. 700 KB gives 3. Anything under 200 KB gives 0, raised to 1
			// (full size). The decoder may round this down to a power of two.
			int scale = actualSize / expectedSize;
			if (scale == 0) scale = 1;
			inStream.close();

			opt.inSampleSize = scale;
			// A file that cannot be decoded gives no bitmap, and the method returns false before
			// the target file is made.
			Bitmap bitmap = BitmapFactory.decodeFile(orgFilePath, opt);
			if (bitmap == null)
				return false;
			objFile.createNewFile();
			FileOutputStream out = new FileOutputStream(objFile);
			// Always written as JPEG at quality 100, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			
			out.flush();
			out.close();
			
			bitmap.recycle();
			
			succ = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return succ;

	}
}
