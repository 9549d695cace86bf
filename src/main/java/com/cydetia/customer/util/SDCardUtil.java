/*
 * Builds a fixed tree of cache, upload and save paths on external storage and offers helpers to
 * create those folders, empty them, measure and format their size, and hand out folder paths only
 * when storage is mounted. Every cache path derives from CACHE_DIR, so clearing it reaches all of
 * its subfolders, while SAVE_DIR sits beside it and survives a cache clear. The update, upload and
 * save getters check checkSDCardState first, create the folder as a side effect, and return null
 * when storage isn't mounted.
 */
package com.cydetia.customer.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * sdcard操作通用类 
*/
public class SDCardUtil {

    /**
     * 缓存根目录
     */
    public static final String CACHE_DIR = Environment
            .getExternalStorageDirectory() + "/cydetia/.customer/";
    /**
     * 更新目录
     */
    public static final String UPDATE_DIR = CACHE_DIR + "update/";
    /**
     * 头像缓存路径
     */
    public static final String AVATAR_DIR = CACHE_DIR + "avatar/";
    /**
     * 小尺寸头像缓存路径
     */
    public static final String AVATAR_SMALL_DIR = AVATAR_DIR + "small/";
    /**
     * 大尺寸头像缓存路径
     */
    public static final String AVATAR_BIG_DIR = AVATAR_DIR + "big/";
    /**
     * 图片缓存路径
     */
    public static final String PICTURE_DIR = CACHE_DIR + "picture/";
    /**
     * 小尺寸图片缓存路径
     */
    public static final String PICTURE_SMALL_DIR = PICTURE_DIR + "small/";
    /**
     * 大尺寸图片缓存路径
     */
    public static final String PICTURE_BIG_DIR = PICTURE_DIR + "big/";
    /**
     * 声音缓存路径
     */
    public static final String SOUND_DIR = CACHE_DIR + "sound/";
    /**
     * 临时文件上传路径
     */
    public static final String UPLOAD_DIR = CACHE_DIR + "upload/";
    /**
     * 上传图片路径
     */
    public static final String UPLOAD_PICTURE_DIR = UPLOAD_DIR + "picture/";
    /**
     * 上传大尺寸图片路径
     */
    public static final String UPLOAD_PICTURE_DIR_BIG = UPLOAD_PICTURE_DIR
            + "big/";
    /**
     * 上传小尺寸图片路径
     */
    public static final String UPLOAD_PICTURE_DIR_SMALL = UPLOAD_PICTURE_DIR
            + "small/";
    /**
     * 上传声音路径
     */
    public static final String UPLOAD_VOICE_DIR = UPLOAD_DIR + "sound/";

    /**
     * 文件
     */
    public static final String FILE_DIR = CACHE_DIR + "file/";

    /**
     * 保存路径，位于缓存根目录之外
     */
    public static final String SAVE_DIR = Environment
            .getExternalStorageDirectory() + "/cydetia/customer_save/";

    /**
     * 检查SDCard是否存在
     */
    public static boolean checkSDCardState() {
        // Only the fully mounted, writable state counts; read-only or removed storage reports
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 创建上传Dir
     */
    public static boolean mkUploadDir() {
        // The && chain stops at the first folder that can't be made, so later folders are skipped
        // and false is returned; mkdirs also creates the shared parents UPLOAD_DIR and
        // UPLOAD_PICTURE_DIR along the way.
        return mkDir(UPLOAD_PICTURE_DIR_BIG)
                && mkDir(UPLOAD_PICTURE_DIR_SMALL)
                && mkDir(UPLOAD_VOICE_DIR);
    }

    /**
     * 创建文件夹
     * 
     * @param dir
     *            路径
     */
    private static boolean mkDir(String dir) {
        if (StringUtil.isEmpty(dir)) {
            return false;
        }
        File dirPath = new File(dir);
        // An existing path counts as success without being created again, so repeated calls are
        // harmless.
        if (!dirPath.exists()) {
            return dirPath.mkdirs();
        }
        return true;
    }

    /**
     * 清空缓存数据，包括头像与用户图片，更新包
     */
    public static boolean deleteCacheDir() {
        // Clears files under CACHE_DIR, which covers the update, avatar, picture, sound, upload
        // and file subfolders; SAVE_DIR lies outside it and is untouched.
        if (StringUtil.isEmpty(getFileDirectory())) {
            return false;
        }
        File dir = new File(getFileDirectory());
        // A missing cache folder means there is nothing to clear, which counts as success.
        if (!dir.exists()) {
            return true;
        }
        try {
            // 循环递归删除
            deleteDir(dir);
        } catch (Exception ex) {
            // Only an exception thrown during the walk yields false; a file that merely fails to
            // delete is not reported, since deleteDir ignores the result of delete.
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 清空上传目录中的文件
     */
    public static boolean deleteUploadDir() {
        // getUploadDir returns null when storage isn't mounted and otherwise creates UPLOAD_DIR if
        // missing, so once storage is present the exists check below normally passes.
        if (StringUtil.isEmpty(getUploadDir())) {
            return false;
        }
        File dir = new File(getUploadDir());
        if (!dir.exists()) {
            return true;
        }
        try {
            // 循环递归删除
            deleteDir(dir);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 清空小尺寸头像与大尺寸头像目录
     */
    public static boolean deleteAvatarCacheDir() {
        if (StringUtil.isEmpty(AVATAR_SMALL_DIR)) {
            return false;
        }
        File dirSmall = new File(AVATAR_SMALL_DIR);
        File dirBig = new File(AVATAR_BIG_DIR);
        // Returns true without work only when neither size folder exists; if just one exists,
        // deleteDir returns early for the other.
        if (!dirSmall.exists() && !dirBig.exists()) {
            return true;
        }
        try {
            deleteDir(dirSmall);
            deleteDir(dirBig);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 删除文件夹下所有文件
     * 
     * @param dir
     */
    private static void deleteDir(File dir) {
        // Removes files only: subfolders are walked recursively, but the folders themselves, dir
        // included, are left in place as empty folders.
        if (!dir.exists()) {
            return;
        }

        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                deleteDir(f);
            } else if (f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * 获取缓存文件夹路径
     */
    private static String getFileDirectory() {
        // Returns CACHE_DIR unless StringUtil.isEmpty rejects it, in which case null makes
        // deleteCacheDir give up with false.
        return StringUtil.isEmpty(CACHE_DIR) ? null : CACHE_DIR;
    }

    /**
     * 递归求取目录大小
     * 
     * @param f
     */
    public static long getFileSize(File f) throws Exception {
        // Sums file lengths depth-first; directory entries add nothing themselves, only their
        // contents do, so two files of 1000 and 536 bytes in nested folders give 1536.
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /*
     * 转换文件大小
     * 
     * @param fileS
     */
    public static String FormetFileSize(long fileS) {
        // Picks the unit by the first threshold the value falls below, divides by 1024, 1024² or
        // 1024³, and always prints two decimals: 1536 gives 1536/1024 = 1.5, shown as 1.50K, and
        // 500 gives 500.00B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 获取更新存放目录
     */
    public static String getUpdateDir() {
        // The path is returned whether or not mkdirs succeeds; callers see null only when storage
        // isn't mounted.
        if (checkSDCardState()) {
            File dirFile = new File(UPDATE_DIR);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            return UPDATE_DIR;
        }
        return null;
    }

    /**
     * 获取上传目录
     */
    public static String getUploadDir() {
        if (checkSDCardState()) {
            File dirFile = new File(UPLOAD_DIR);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            return UPLOAD_DIR;
        }
        return null;
    }

    /**
     * 获取保存目录
     */
    public static String getSaveDir() {
        // Unlike getUpdateDir and getUploadDir, this also returns null when the folder can't be
        // created, because the && waits on mkDir's result.
        return checkSDCardState() && mkDir(SAVE_DIR) ? SAVE_DIR : null;
    }

    /**
     * 获取手机名称
     */
    public static String getPhoneName() {
        String model = Build.MODEL.toLowerCase();
        String brand = Build.BRAND.toLowerCase();

        // Prefixes the brand only when the lowercased model doesn't already contain it, then
        // strips spaces: brand foo with model X1 Pro gives foox1pro plus the 用户 suffix, while
        // model foo x1 gives foox1 plus the suffix.
        model = model.indexOf(brand) == -1 ? brand + model
                : model;
        return model.replace(" ", "") + "用户";
    }
}
