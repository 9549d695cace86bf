package com.cydetia.customer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as far as the app's picture screens meet it: the gallery's images
 * (a picked content uri answers the image's file path in the _data column) and the scan the
 * platform makes of a camera's file output for an app of targetSdk below 30, which keeps the
 * file where it is.
 */
public class FakeMediaStore extends ContentProvider {

	private static final List<String> images = new ArrayList<String>();

	public static void install() {
		images.clear();
		Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	/** The gallery's uri of an image file. */
	public static Uri image(File file) {
		images.add(file.getAbsolutePath());
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(images.size()));
	}

	/** Writes a picture file as a camera or the gallery holds one; returns its path. */
	public static String picture(File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file.getPath();
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		c.addRow(new Object[] { images.get(Integer.parseInt(uri.getLastPathSegment()) - 1) });
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
