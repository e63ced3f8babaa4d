/*
 * Reports whether external storage is mounted and how many bytes of it this app can use.
 */
package net.mirerex.cheyouyoushop.utils;

import android.os.Environment;

/**
 *  描述 : SD 卡工具类
 */
public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD 卡可用空间（字节）
     */
    public static long getSDCardAllSize() {
        // Unmounted storage reports zero rather than querying the directory.
        if (!isSDCardEnable()) {
            return 0;
        }
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
