/*
 * Asks the server whether a newer app build exists by posting the installed version name to the
 * "verUpgrade" action. The request body comes from JsonUtils.makeJsonPublic, and the response is
 * decrypted through JsonUtils. Both variants close the progress dialog when either callback runs.
 * The automatic variant stores the download address under the shared preference key new_app_url.
 * The manual variant passes it to an OnSucess callback and also shows a toast when no update is
 * found.
 */
package net.mirerex.cheyouyoushop.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import net.zalvozo.cheyouyoushop.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtils {
    /**
     * 检测版本更新，结果存入 new_app_url
     *
     * 收到回调后使用
     * DialogUtils.dismissProcessDialog();
     */
    public static void checkUpdate() {
        // vertype is always "s_ver"; vernum is the installed version name with a "v" prefix.
        String vertype = "s_ver";
        final String vernum = getVersionNum();

        JSONObject requestJsonBody = JsonUtils.makeJsonPublic("vertype",vertype,"vernum",vernum);


        HttpHelper.sendPost
                ("verUpgrade", requestJsonBody, new HttpHelper.SuccessCallBack() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseResult) {
                        DialogUtils.dismissProcessDialog();

                        // The response is decrypted here for the status and again below for the
                        // body, so each success path decrypts it twice.
                        if (JsonUtils.getHeadStatusCode(responseResult.result) == Config.STATUS_SUCCESS){
                            try {
                                JSONObject bodyJson = JsonUtils.deEncryptJson(responseResult.result).getJSONObject("body");
                                // The D_NAME value is discarded, but getString throws when the key
                                // is missing, so a verinfo without D_NAME skips saving the URL.
                                bodyJson.getJSONObject("verinfo").getString("D_NAME");
                                String downloadUrl = bodyJson.getJSONObject("verinfo").getString("D_ICON");
                                SPUtils.put(UIUtils.getContext(),"new_app_url",downloadUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{

                            // A non-success status clears new_app_url. A network failure leaves
                            // the stored value unchanged.
                            SPUtils.put(UIUtils.getContext(),"new_app_url","");
                        }

                    }
                }, new HttpHelper.FailureCallBack() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        DialogUtils.dismissProcessDialog();
                        ToastUtils.showSafeTost(UIUtils.getContext(), "获取新版本失败");
                    }
                });


    }


    /**
     * 手动检测版本更新
     *
     * 收到回调后使用
     * DialogUtils.dismissProcessDialog();
     */
    public static void checkUpdate(final OnSucess onSucess) {
        String vertype = "s_ver";
        final String vernum = getVersionNum();

        JSONObject requestJsonBody = JsonUtils.makeJsonPublic("vertype",vertype,"vernum",vernum);


        HttpHelper.sendPost
                ("verUpgrade", requestJsonBody, new HttpHelper.SuccessCallBack() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseResult) {
                        DialogUtils.dismissProcessDialog();

                        if (JsonUtils.getHeadStatusCode(responseResult.result) == Config.STATUS_SUCCESS){
                            try {
                                JSONObject bodyJson = JsonUtils.deEncryptJson(responseResult.result).getJSONObject("body");
                                // As in checkUpdate, this lookup only makes a missing D_NAME throw
                                // before the callback is reached.
                                bodyJson.getJSONObject("verinfo").getString("D_NAME");
                                String downloadUrl = bodyJson.getJSONObject("verinfo").getString("D_ICON");


                                    //升级
                                    onSucess.onSucess(downloadUrl);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            //已经最新版本，不升级

                            onSucess.onSucess("");
                            // The toast is shown after the callback has already received the empty
                            // URL.
                            ToastUtils.showSafeTost(UIUtils.getContext(), "已经是最新版本");
                        }

                    }
                }, new HttpHelper.FailureCallBack() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        DialogUtils.dismissProcessDialog();
                        ToastUtils.showSafeTost(UIUtils.getContext(), "获取新版本失败");
                    }
                });


    }

    /**
     * 获得版本号
     *
     * @return 带 v 前缀的版本名
     */
    private static String getVersionNum() {
        PackageManager packageManager = UIUtils.getContext().getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(UIUtils.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The result is "v" plus the package versionName, so "1.2.0" becomes "v1.2.0".
        return "v" + packInfo.versionName;
    }

    public interface OnSucess{
        public void onSucess(String downloadUrl);
    }

}
