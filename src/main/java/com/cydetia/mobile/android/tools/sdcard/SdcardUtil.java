/*
 * Static helpers that ask Android's Environment whether shared external storage is mounted and
 * where its root directory is; none of them keeps any state.
 */
package com.cydetia.mobile.android.tools.sdcard;

import java.io.File;

public class SdcardUtil {
    // ---------------------- begin 文件系统相关 ----------------------- //

    /**
     * 判断SdCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     * 
     * @return
     */
    public static boolean isExistSdCard() {
        boolean existSdcard = false;
        // Only the exact MEDIA_MOUNTED state counts as present, so a read-only mount, a removed
        // card or any other state makes the method return false.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            existSdcard = true;
        } else {
            existSdcard = false;
        }
        return existSdcard;
    }

    /**
     * 获取SD卡根目录
     * 
     * @return
     */
    @SuppressWarnings("deprecation")
    public static File getCardFile() {
        return android.os.Environment.getExternalStorageDirectory();
    }

    /**
     * 获取SD卡根目录路径
     * 
     * @return
     */
    @SuppressWarnings("deprecation")
    public static String getCardPath() {
        // Gives the same directory as getCardFile, but as a path string.
        return android.os.Environment
                .getExternalStorageDirectory().getPath();
    }

}
