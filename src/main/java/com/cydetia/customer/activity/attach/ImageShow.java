/*
 * Shows attachment images in one ImageView. Each show call first puts the default picture in
 * place, then asks AttachLoadUtil for the entry at position in listFile. A bitmap that comes back
 * at once is drawn right away; otherwise the inner callback draws it later in the same way.
 * Thumbnails are cropped to a 170-pixel centred square and open an ImageClickListener over the
 * whole list when tapped, while originals are drawn unscaled. The no-argument constructor leaves
 * every field unset, so the show methods need one of the other constructors.
 */
package com.cydetia.customer.activity.attach;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.cydetia.customer.R;
import com.cydetia.customer.callback.IAttachShowCallback;
import com.cydetia.customer.util.AttachLoadUtil;
import com.cydetia.customer.util.ImageCacheUtil;
import com.cydetia.customer.util.ScreenUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;

import java.util.ArrayList;
import java.util.List;

public class ImageShow {

	private Context mContext;

	private ImageView imageView;

	private String mCommunityID;

	private List<MAttachment> listFile;

	/**
	 * Index into listFile. The list constructors take it as given, so it must be in range before a
	 * show call.
	 */
	private int position;
	
	public ImageShow(){
		
	}

	public ImageShow(Context context, ImageView imageView,
			MAttachment mAttachment, int position) {
		mContext = context;

		this.imageView = imageView;

		// The one file sits at 0 of its one-item list, whatever position is given.
		this.position = 0;

		listFile = new ArrayList<MAttachment>();

		listFile.add(mAttachment);
	}

	public ImageShow(Context context, ImageView imageView,
			List<MAttachment> listFile, int position) {
		mContext = context;

		this.imageView = imageView;

		this.listFile = listFile;

		this.position = position;
	}

	public ImageShow(Context context, ImageView imageView,
			MAttachment mAttachment, int position, String communityID) {
		mContext = context;

		this.imageView = imageView;

		// As above: the one-item list is read at 0.
		this.position = 0;

		mCommunityID = communityID;

		listFile = new ArrayList<MAttachment>();

		listFile.add(mAttachment);
	}

	public ImageShow(Context context, ImageView imageView,
			List<MAttachment> listFile, int position, String communityID) {
		mContext = context;

		this.imageView = imageView;

		this.listFile = listFile;

		this.position = position;

		mCommunityID = communityID;
	}

	/**
	 * isLocal is not read here; it is only passed on to the click listener, both now and through
	 * the callback. Thumbnails ask the loader with "1".
	 */
	public void showThumbnails(boolean isLocal) {
		MAttachment mAttachment = listFile.get(position);
		// 设置加载默认图片
		imageView.setImageResource(R.drawable.picture_default);

		imageView.setTag(position);

		Bitmap bitmap = AttachLoadUtil.loadPictureDrawable(mContext,
				mAttachment.getFileID(), mAttachment.getFilePath(),
				mCommunityID, "1", imageView,
				new ImageCallbackImpl(isLocal, false));

		// On null, the default picture stays until the callback runs, and the click listener is
		// only attached then.
		if (null != bitmap) {
			imageView.setImageBitmap(ImageCacheUtil.centerSquareScaleBitmap(
					bitmap, 170));

			imageView.setOnClickListener(new ImageClickListener(mContext,
					mCommunityID, listFile, position, isLocal));
		}
	}

	/**
	 * Same flow as showThumbnails, but it passes "2" and an isOriginal callback, so the bitmap is
	 * drawn at full size and no click listener is set.
	 */
	public void showOriginal(boolean isLocal) {
		MAttachment mAttachment = listFile.get(position);
		// 设置加载默认图片
		imageView.setImageResource(R.drawable.picture_default);

		imageView.setTag(position);

		Bitmap bitmap = AttachLoadUtil.loadPictureDrawable(mContext,
				mAttachment.getFileID(), mAttachment.getFilePath(),
				mCommunityID, "2", imageView,
				new ImageCallbackImpl(isLocal, true));

		if (null != bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * The thumbnail path repeats the 170-pixel crop and the listener, so an image that arrives
	 * late behaves like one loaded at once.
	 */
	final class ImageCallbackImpl implements IAttachShowCallback {

		private boolean isLocal;

		private boolean isOriginal;

		public ImageCallbackImpl(boolean isLocal, boolean isOriginal) {
			this.isLocal = isLocal;

			this.isOriginal = isOriginal;
		}

		@Override
		public void onAttachLoaded(View view, String attPath) {
			// Decodes the whole file with no size bound and draws into the outer imageView field,
			// not into the view argument.
			Bitmap bitmap = BitmapFactory.decodeFile(attPath);
			if (isOriginal) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageBitmap(ImageCacheUtil.centerSquareScaleBitmap(
						bitmap, 170));

				imageView.setOnClickListener(new ImageClickListener(mContext,
						mCommunityID, listFile, position, isLocal));
			}
		}

		/**
		 * Draws into the view passed in, which hides the outer field, and decodes through
		 * ImageCacheUtil bounded by the screen width and height.
		 */
		public void onImageLoaded(ImageView imageView, String picPath) {
			Bitmap bitmap = ImageCacheUtil.getBitmap(picPath,
					ScreenUtil.getScreenWidth(mContext),
					ScreenUtil.getScreenHeight(mContext));
			if (isOriginal) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageBitmap(ImageCacheUtil
						.centerSquareScaleBitmap(bitmap, 170));

				imageView
						.setOnClickListener(new ImageClickListener(mContext,
								mCommunityID, listFile, position, isLocal));
			}
		}

		/**
		 * Left empty, so after a failed load the default picture set before the request stays
		 * visible.
		 */
		@Override
		public void onAttachError(View view, String message) {

		}

		@Override
		public void onProgressUpdate(Integer progress) {

		}
	}
}
