/*
 * Resolves avatars, pictures, generic files and voice clips to a Bitmap or a local path. Each
 * lookup checks a soft-reference memory cache, then a file on external storage, and only then
 * starts an AttachDownloadTask. Avatars and pictures each keep a big and a small cache keyed by
 * user ID or file ID. The on-disk names (ID.jpg, ID.amr or the given file name) match what the
 * download task writes, so a later call finds what an earlier download stored. When a download
 * starts, the method returns null and the result arrives later through the callback. Only avatar
 * downloads hand their cache map to the task. A helper also crops a bitmap to a circle.
 */
package com.cydetia.customer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.cydetia.customer.R;
import com.cydetia.customer.callback.IAttachShowCallback;
import com.cydetia.customer.task.AttachDownloadTask;
import com.cydetia.customer.vo.FileDownloadVo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 附件加载工具类
 * 
 */
public class AttachLoadUtil {
        
        // 用户头像图片缓存
        public static Map<String, SoftReference<Bitmap>> avatar_small_cache = new HashMap<String, SoftReference<Bitmap>>();
        /**
         * Big-avatar cache, selected by size "2" and filled by loadAvatarDrawable after a disk
         * read and by the download task after a network fetch. Soft references let the VM clear
         * bitmaps under memory pressure, so a present key may hold a cleared reference.
         */
        public static Map<String, SoftReference<Bitmap>> avatar_big_cache = new HashMap<String, SoftReference<Bitmap>>();
        
        // 图片缓存
        private static Map<String, SoftReference<Bitmap>> picture_small_cache = new HashMap<String, SoftReference<Bitmap>>();
        /**
         * Big-picture cache, used for every size other than "1" and filled only by
         * loadPictureDrawable's disk reads.
         */
        private static Map<String, SoftReference<Bitmap>> picture_big_cache = new HashMap<String, SoftReference<Bitmap>>();
        
        /**
         * 刷新用户头像：先读取本地缓存并删除，再从网络重新加载
         * @param context
         * @param userID 用户id
         * @param size 2大  其他为小
         * @param isGroup
         */
        
        public static Bitmap updateAvatarDrawable(Context context,String userID,String size,ImageView imageView,Integer isGroup,IAttachShowCallback callback){
                
                // Returns the current avatar, if any, while forcing a fresh download. The memory
                // entry is removed only when its bitmap is still alive. A readable disk file then
                // replaces that bitmap as the return value and is marked with deleteOnExit, which
                // removes it only when the VM exits, so it stays in place for now. The network
                // load starts afterwards unless an earlier step threw. Any exception is swallowed,
                // and whatever was found so far, possibly null, is returned.
                Bitmap bitmap = null;

                /*先读取本地缓存并删除，*/
                try {
                        if ("2".equals(size)) {
                        	if (avatar_big_cache.containsKey(userID)) {
								SoftReference<Bitmap> reference = avatar_big_cache
										.get(userID);
								if (reference.get() != null) {
									bitmap = reference.get();
									avatar_big_cache.remove(userID);
								}
							}
                                // Same directory and name that loadNetAvatar downloads to.
                                File localFile = new File(SDCardUtil.AVATAR_BIG_DIR, userID + ".jpg");
                                if (localFile.exists()) {
                                        bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                                        localFile.deleteOnExit();
                                }
                        } else {
                        	if (avatar_small_cache.containsKey(userID)) {
                        		SoftReference<Bitmap> reference = avatar_small_cache.get(userID);
                        		if (reference.get() != null) {
                        			bitmap = reference.get();
                        			avatar_small_cache.remove(userID);
                        		}
                        	}
                        	File localFile = new File(SDCardUtil.AVATAR_SMALL_DIR, userID + ".jpg");
                        	
                        	if (localFile.exists()) {
                        		bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                        		localFile.deleteOnExit();
                        	}
                        }
                        // Unlike loadAvatarDrawable, no storage check runs first; the download
                        // task itself cancels when storage is unavailable.
                        loadNetAvatar(context, userID, size, imageView, isGroup, callback);
                } catch (Exception e) {
                }
                return bitmap;
        }

        /**
         * 加载用户头像，支持缓存 
         * 2大  1小 
         * @param context
         */
        public static Bitmap loadAvatarDrawable(Context context, String userID, String size, ImageView imageView, Integer isGroup, IAttachShowCallback callback) {
                
                // Null means the avatar isn't ready yet: either the default image was set on
                // imageView, or a download was started whose result goes to the callback.
                Bitmap bitmap = null;
                if (!SDCardUtil.checkSDCardState() || StringUtil.isEmpty(userID)) {
                        // 无储存卡或userID为空，加载默认图片
                        imageView.setImageResource(R.drawable.avatar_default);
                        return bitmap;
                }
                
                // A size of "2" selects big. Any other value, including null, selects small.
                if ("2".equals(size)) {
                        // A key whose soft reference has been cleared falls through to the disk
                        // file, and a successful decode overwrites the stale entry.
                        if (avatar_big_cache.containsKey(userID)) {
                                SoftReference<Bitmap> reference = avatar_big_cache.get(userID);
                                if (reference.get() != null) {
                                        return reference.get();
                                }
                        }
                        File bigfile = new File(SDCardUtil.AVATAR_BIG_DIR, userID + ".jpg");
                        // A missing or undecodable file drops through to the network load below.
                        if (bigfile.exists()) {
                                Bitmap rawBitmap = BitmapFactory.decodeFile(bigfile.getAbsolutePath());
                                if (rawBitmap != null) {
                                        avatar_big_cache.put(userID, new SoftReference<Bitmap>(rawBitmap));
                                        return rawBitmap;
                                }
                        }
                } else {
                        if (avatar_small_cache.containsKey(userID)) {
                                SoftReference<Bitmap> reference = avatar_small_cache.get(userID);
                                if (reference.get() != null) {
                                        return reference.get();
                                }
                        }
                        File smallfile = new File(SDCardUtil.AVATAR_SMALL_DIR, userID + ".jpg");
                        if (smallfile.exists()) {
                                Bitmap rawBitmap = BitmapFactory.decodeFile(smallfile.getAbsolutePath());
                                if (rawBitmap != null) {
                                        avatar_small_cache.put(userID, new SoftReference<Bitmap>(rawBitmap));
                                        return rawBitmap;
                                }
                        }
                }
                
                
                // Reached only when both the cache and the disk miss for the chosen size.
                loadNetAvatar(context, userID, size, imageView, isGroup, callback);
                
                return bitmap;
        }
        
        /**
         * Queues an asynchronous download with query parameters userID and size, saved as
         * userID.jpg in the big or small avatar directory. The task receives the matching cache,
         * so the decoded result is stored under the user ID. An empty userID only sets the default
         * image.
         */
        private static void loadNetAvatar(Context context, String userID, String size, ImageView imageView, Integer isGroup, IAttachShowCallback callback) {
                
                if (StringUtil.isEmpty(userID)) {
                        imageView.setImageResource(R.drawable.avatar_default);
                        return;
                }
                
                FileDownloadVo vo = new FileDownloadVo(context);
                vo.setFileID(userID);
                vo.setFileName(userID + ".jpg");
                vo.setContext(context);
                vo.setRequestUrl(Configuration.getAvatarDownload(context));
                
                vo.put("userID", userID);
                vo.put("size", size);
                if ("2".equals(size)) {
                        vo.setFilePath(SDCardUtil.AVATAR_BIG_DIR);
                        // execute() passes no arguments; the task reads everything from vo.
                        new AttachDownloadTask(callback, imageView, vo, avatar_big_cache).execute();
                } else {
                        vo.setFilePath(SDCardUtil.AVATAR_SMALL_DIR);
                        new AttachDownloadTask(callback, imageView, vo, avatar_small_cache).execute();
                }
        }
        
        /**
         * 加载图片，支持缓存 1小的 2大
         */
        public static Bitmap loadPictureDrawable(Context context, String fileID, String communityID, String size, ImageView imageView, IAttachShowCallback callback) {
                // Convenience overload for callers with no known local path.
                return loadPictureDrawable(context, fileID, null, communityID, size, imageView, callback);
        }
        
        /**
         * The order is: no storage gives null; an existing filePath is decoded and returned
         * without caching; an empty fileID gives null; otherwise the cache, then the disk, then a
         * download. Here size "1" is small and every other value, including null, is big, the
         * reverse of the avatar loaders, where only "2" is big.
         */
        public static Bitmap loadPictureDrawable(Context context, String fileID, String filePath, String communityID, String size, ImageView imageView, IAttachShowCallback callback) {
                
                Bitmap bitmap = null;
                if (!SDCardUtil.checkSDCardState()) {
                        // 无储存卡
                        return bitmap;
                }
                
                if (!StringUtil.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                                return BitmapFactory.decodeFile(file.getAbsolutePath());
                        }
                }
                
                if (StringUtil.isEmpty(fileID)) {
                        return bitmap;
                }
                
                // Created up front but used only when both the cache and the disk miss.
                FileDownloadVo vo = new FileDownloadVo(context);
                
                if ("1".equals(size)) {
                        if (picture_small_cache.containsKey(fileID)) {
                                SoftReference<Bitmap> reference = picture_small_cache.get(fileID);
                                if (reference.get() != null) {
                                        return reference.get();
                                }
                        }
                        File smallfile = new File(SDCardUtil.PICTURE_SMALL_DIR, fileID + ".jpg");
                        if (smallfile.exists()) {
                                Bitmap rawBitmap = BitmapFactory.decodeFile(smallfile.getAbsolutePath());
                                if (rawBitmap != null) {
                                        picture_small_cache.put(fileID, new SoftReference<Bitmap>(rawBitmap));
                                        return rawBitmap;
                                }
                        }
                        // The download target is the same directory just checked, so the next call
                        // can find the file.
                        vo.setFilePath(SDCardUtil.PICTURE_SMALL_DIR);
                } else {
                        if (picture_big_cache.containsKey(fileID)) {
                                SoftReference<Bitmap> reference = picture_big_cache.get(fileID);
                                if (reference.get() != null) {
                                        return reference.get();
                                }
                        }
                        File bigfile = new File(SDCardUtil.PICTURE_BIG_DIR, fileID + ".jpg");
                        if (bigfile.exists()) {
                                Bitmap rawBitmap = BitmapFactory.decodeFile(bigfile.getAbsolutePath());
                                if (rawBitmap != null) {
                                        picture_big_cache.put(fileID, new SoftReference<Bitmap>(rawBitmap));
                                        return rawBitmap;
                                }
                        }
                        vo.setFilePath(SDCardUtil.PICTURE_BIG_DIR);
                }
                
                vo.setFileID(fileID);
                vo.setFileName(fileID + ".jpg");
                vo.setContext(context);
                vo.setRequestUrl(Configuration.getPictureDownload(context));
                vo.put("fileID", fileID);
                vo.put("communityID", communityID);
                vo.put("size", size);
                // No cache map is passed, so the picture reaches memory only on a later call that
                // decodes it from disk; this call returns null.
                new AttachDownloadTask(callback, imageView, vo).execute();
                
                return bitmap;
        }
        
        /**
         * 获取大图片的本地路径，本地不存在时从网络下载
         */
        public static String loadPictureFilePath(Context context, String fileID, String filePath, String communityID, ImageView imageView, IAttachShowCallback callback) {
                
                // Returns the path of the big picture when it exists locally; otherwise it starts
                // a size "2" download into the big directory and returns null. Nothing is decoded
                // or cached here, and an existing filePath takes precedence over the fileID
                // lookup.
                String path = null;
                if (!SDCardUtil.checkSDCardState()) {
                        // 无储存卡
                        return path;
                }
                
                if (!StringUtil.isEmpty(filePath)) {
                        File localFile = new File(filePath);
                        if (localFile.exists()) {
                                return localFile.getAbsolutePath();
                        }
                }
                
                if (StringUtil.isEmpty(fileID)) {
                        return path;
                }
                
                FileDownloadVo vo = new FileDownloadVo(context);
                
                // Same name and directory that loadPictureDrawable uses for big pictures, so files
                // downloaded by either method are shared.
                File bigfile = new File(SDCardUtil.PICTURE_BIG_DIR, fileID + ".jpg");
                if (bigfile.exists()) {
                        path = bigfile.getAbsolutePath();
                } else {
                        vo.setFilePath(SDCardUtil.PICTURE_BIG_DIR);
                        vo.setFileID(fileID);
                        vo.setFileName(fileID + ".jpg");
                        vo.setContext(context);
                        vo.setRequestUrl(Configuration.getPictureDownload(context));
                        vo.put("fileID", fileID);
                        vo.put("communityID", communityID);
                        vo.put("size", "2");
                        new AttachDownloadTask(callback, imageView, vo).execute();
                }
                
                return path;
        }
        
        /**
         * 加载文件，如果文件已存在，则使用原文件 。
         */
        public static String loadFile(Context context, View view, String fileID, String fileName, String communityID, IAttachShowCallback callback) {
                
                // Looks up fileName, not fileID, directly in the file directory and returns its
                // path if present. Otherwise, when the network is available, it downloads the file
                // there and returns null. The fileID is used only in the request.
                String path = null;
                if (!SDCardUtil.checkSDCardState()) {
                        // 无储存卡
                        return path;
                }
                
                File file = new File(SDCardUtil.FILE_DIR, fileName);
                // Offline, null is returned unless the file already exists on disk.
                if (!NetUtil.checkNet(context) && !file.exists()) {
                        // 网络不可用
                        return path;
                }
                
                if (file.exists()) {
                        path = file.getAbsolutePath();
                } else {
                        FileDownloadVo vo = new FileDownloadVo(context);
                        vo.setFileID(fileID);
                        vo.setFileName(fileName);
                        vo.setFilePath(SDCardUtil.FILE_DIR);
                        vo.setContext(context);
                        vo.setRequestUrl(Configuration.getFileDownload(context));
                        vo.put("fileID", fileID);
                        vo.put("communityID", communityID);
                        new AttachDownloadTask(callback, view, vo).execute();
                }
                
                return path;
        }
        
        /**
         * 加载语音文件，如果文件已存在，则使用原文件 。
         */
        public static String loadSound(Context context, View view, String communityID, String fileID, IAttachShowCallback callback) {
                
                // Voice clips are stored as fileID.amr in the sound directory and fetched from the
                // same endpoint as loadFile. Unlike loadFile there is no network check, so the
                // download is still attempted offline and any failure reaches the callback as an
                // error.
                String path = null;
                if (!SDCardUtil.checkSDCardState()) {
                        // 无储存卡
                        return path;
                }
                
                FileDownloadVo vo = new FileDownloadVo(context);
                
                File file = new File(SDCardUtil.SOUND_DIR, fileID + ".amr");
                if (file.exists()) {
                        path = file.getAbsolutePath();
                } else {
                        vo.setFileID(fileID);
                        vo.setFileName(fileID + ".amr");
                        vo.setFilePath(SDCardUtil.SOUND_DIR);
                        vo.setContext(context);
                        vo.setRequestUrl(Configuration.getFileDownload(context));
                        vo.put("fileID", fileID);
                        vo.put("communityID", communityID);
                        new AttachDownloadTask(callback, view, vo).execute();
                        
                }
                
                return path;
        }
        
        /**
         *  将图片缩放后改为圆角
         * @param context 
         * @param bmp
         * @param width 缩放后的边长(dip)
         * @return
         */
        public static Bitmap toRoundCorner(Context context,Bitmap bmp, int width) {
                // Scales bmp to a square whose side is width dip, then keeps only the pixels
                // inside a rounded rectangle whose corner radius is half the side, which gives a
                // circle. Non-square input is stretched to the square first. Returns null for null
                // input or on any exception.
                Bitmap outBmp = null;
                if (bmp == null) {
                        return outBmp;
                }
                
                try {
                        // dip2px converts the requested side to pixels; for example, if it maps 40
                        // dip to 80 px, the bitmap becomes 80 x 80.
                        bmp = Bitmap.createScaledBitmap(bmp, DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, width), true);
                        outBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(outBmp);
                        final Paint paint = new Paint();
                        final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                        final RectF rectF = new RectF(rect);
                        // The integer division happens before the float conversion, so a side of
                        // 81 px gives a radius of 40.
                        final float roundPx = bmp.getWidth() / 2;
                        paint.setAntiAlias(true);
                        // Clears the new bitmap to fully transparent, so pixels outside the circle
                        // stay see-through.
                        canvas.drawARGB(0, 0, 0, 0);
                        // Only this colour's opaque alpha matters; it marks the area the next draw
                        // may fill.
                        paint.setColor(0xFF424242);
                        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                        
                        // SRC_IN draws the source only where the destination already has alpha,
                        // which clips the bitmap to the rounded shape.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(bmp, rect, rect, paint);
                } catch (Exception e) {
                        e.printStackTrace();
                        outBmp = null;
                }
                return outBmp;
        }

}
