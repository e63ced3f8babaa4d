/*
 * Builds one shared BitmapUtils on the first request, caching images in a pics folder under the
 * app cache directory, and hands that same instance to every later caller.
 */
package net.mirerex.cheyouyoushop.utils;

import com.lidroid.xutils.BitmapUtils;

/**
 * XUtils  BitmapUtils工具
 *
 */
public class BitmapHelper {
    private static BitmapUtils bitmapUtils;

    /**
     * 获取BitmapUtils
     */
    public static BitmapUtils getBitmapUtils(){
        if(bitmapUtils == null){
            bitmapUtils = new BitmapUtils(UIUtils.getContext(), getCachePath(), 0.5f);
        }
        return bitmapUtils;
    }

    /**
     * 获得缓存路径
     */
    private static String getCachePath() {
        return UIUtils.getContext().getCacheDir() + "/pics";
    }
}
