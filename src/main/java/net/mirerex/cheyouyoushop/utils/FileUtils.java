/*
 * File helpers. saveExpress and getsortInfoJson write and read one JSON text file, info.json, in
 * the activity's cache directory, and the save time is noted in shared preferences. isFileExist
 * tests for a non-trivial file, downLoadFile fetches a URL to a path with toasts for progress and
 * outcome, and installApp hands an APK to the system installer through a FileProvider URI. Most
 * failures are caught and turned into a null or a toast.
 */
package net.mirerex.cheyouyoushop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 *  描述 : 文件工具类
 */
public class FileUtils {

    // 保存exoress信息
    public static void saveExpress(Activity activity, String scanInfoJson) {
        try {
            // getsortInfoJson builds the same path; both must agree for the saved text to be read
            // back.
            String cachePath = activity.getCacheDir().getAbsolutePath() + File.separator + "info.json";
            // Opening without append replaces any earlier content, so only the last saved JSON is
            // kept.
            FileOutputStream fos = new FileOutputStream(cachePath);
            fos.write(scanInfoJson.getBytes());
            fos.close();
            //缓存使用日期
            SPUtils.put(UIUtils.getContext(),"scan_service_name_info",System.currentTimeMillis()+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Json信息
     */
    public static String getsortInfoJson(Activity activity) {
        try {
            String cachePath = activity.getCacheDir().getAbsolutePath() + File.separator + "info.json";
            // Before any save the file is missing, so the open throws and null is returned.
            InputStreamReader fis = new InputStreamReader(new FileInputStream(cachePath));

            StringWriter writer = new StringWriter();
            int len = 0;
            char[] bys = new char[1024];
            // Reads in 1024-char chunks until read returns -1, so a 3000-char file takes three
            // reads of 1024, 1024 and 952.
            while ((len = fis.read(bys)) != -1) {
                writer.write(bys,0,len);                
            }
            fis.close();
            return writer.toString();
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 判断文件是否存在
     * @param path
     *      文件路径
     * @return
     *      true：存在
     *      false:不存在
     */
    public static boolean isFileExist(String path){
        File file = new File(path);
        // A file of 10 bytes or less counts as absent, so an empty or truncated file is treated
        // like no file.
        return file.exists() && file.length() > 10;
    }

    /**
     * 下载文件
     */

    public static void downLoadFile(final String sourcePath,String targetPath,final OnDownSuccess onSuccess) {

        // If storage is unavailable, a toast is shown and the callback is never called.
        if (SDCardUtils.isSDCardEnable()) {
            final File file = new File(targetPath);
            // Any old file at the target is deleted first, so the download starts from an empty
            // path.
            if (file.exists()) {
                file.delete();
            }
            HttpUtils httpUtils = new HttpUtils();
            
            httpUtils.download(sourcePath, targetPath, true, false, new RequestCallBack<File>() {
                
                @Override
                public void onStart() {
                    super.onStart();
                    Toast.makeText(UIUtils.getContext(), "开始下载...", Toast.LENGTH_LONG).show();
                }
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                  //判断sdCard存储空间是否足
                    if(SDCardUtils.getSDCardAllSize() < total){
                        ToastUtils.showSafeTost(UIUtils.getContext(), "sdCard空间不足");
                        onCancelled();
                    }
                    L.e("total="+total+";current="+current);
                }
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    Toast.makeText(UIUtils.getContext(), "下载成功", Toast.LENGTH_SHORT).show();
                    // Only success reaches the caller's OnDownSuccess; a failure just shows its
                    // message as a toast.
                    onSuccess.onSuccess();
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
                
                @Override
                public void onCancelled() {
                    super.onCancelled();
                }
            });
        }else{
            ToastUtils.showSafeTost(UIUtils.getContext(),"sdCard不可用,请检查后再试");
        }
    }
    
    /**
     * 下载成功回调
     *
     */
    public interface OnDownSuccess{
        /**
         * 下载成功
         */
        void onSuccess();
    }
    
    /**
     * 安装应用
     * @param context
     *      上下文
     * @param filePath
     *      安装包路径
     */
    public static void installApp(Context context,String filePath){
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.showSafeTost(UIUtils.getContext(), "文件不存在");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a non-Activity context start the installer, and the read grant lets
            // the installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus .fileprovider and must match a FileProvider
            // declared for the app, or getUriForFile throws.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}
