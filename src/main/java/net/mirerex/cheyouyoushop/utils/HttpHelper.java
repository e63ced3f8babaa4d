/*
 * Sends POST requests to one fixed API endpoint through xUtils HttpUtils and passes the outcome to
 * caller-supplied success and failure callbacks. Each send builds a new HttpUtils, adds the
 * client-source and client-type headers, attaches an optional JSON body and then fills the shared
 * requestUrl via setRequestUrl. The action name and the two encryption flags go into the query
 * string. setRequestEncrypt and setResponseEncrypt change static state, so they affect every
 * request built after they are called. Both send methods are asynchronous and return before any
 * callback runs.
 */
package net.mirerex.cheyouyoushop.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * Replaced by a new instance on every sendPost or uploadFile call; no instance is reused
     * between requests.
     */
    private static HttpUtils httpUtils;
    //拼接url路径用
    private static StringBuilder requestUrl = new StringBuilder();

    private static final String CLIENT_SOURCE = "youyouche";
    private static final String CLIENT_TYPE = "1";
    private static final String KEY_CLIENT_TYPE = "client-type";
    private static final String KEY_CLIENT_SOURCE = "client-source";

    private static final String CHARSET = "utf-8";

    //默认请求参数加密，响应参数加密
    private static String isReqEncrypt = "1";
    /**
     * Both flags hold "1" or "0". Only the setters below write them, and only setRequestUrl reads
     * them, so a change applies to the next URL built, not to requests already sent.
     */
    private static String isRespEncrypt = "1";

    /**
     * Timeout passed to the constructor of every HttpUtils created here.
     */
    private static int TIME_OUT = 8000;


    /**
     * Passes null params, so the full overload creates fresh utf-8 RequestParams for the request.
     */
    public static void sendPost(String action, JSONObject requestJsonBody, SuccessCallBack successCallBack, FailureCallBack failureCallBack) {
        sendPost(action, requestJsonBody, null, successCallBack, failureCallBack);
    }

    public static void sendPost(String action, JSONObject requestJsonBody, RequestParams params, final SuccessCallBack successCallBack, final FailureCallBack failureCallBack) {
        httpUtils = new HttpUtils(TIME_OUT);
        // With zero retries, a failed POST goes to failureCallBack once and is not sent again.
        httpUtils.configRequestRetryCount(0);

        // Caller-supplied params are changed in place: the two client headers and any JSON body
        // are added to that object.
        if (params == null) {
            params = new RequestParams(CHARSET);
        }
        params.addHeader(KEY_CLIENT_SOURCE, CLIENT_SOURCE);
        params.addHeader(KEY_CLIENT_TYPE, CLIENT_TYPE);

        if (requestJsonBody != null) {
            try {
                // The JSON is sent as its toString text. If the encoding exception is thrown, it
                // is only printed, and the request still goes out without a body.
                StringEntity requestEntity = new StringEntity(requestJsonBody.toString());
                params.setBodyEntity(requestEntity);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Must run just before send, because send reads the shared requestUrl builder that this
        // call clears and rebuilds.
        setRequestUrl(action);

        httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl.toString(), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                // Both callbacks are called directly with no null check, so a caller must always
                // supply both.
                failureCallBack.onFailure(e, msg);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseResult) {
                successCallBack.onSuccess(responseResult);

            }
        });
    }


    /**
     * Creates its own RequestParams and adds the file as body parameter "head_photo" next to any
     * JSON entity. Unlike sendPost, it does not set a retry count on the new HttpUtils.
     */
    public static void uploadFile(File file, String action, JSONObject requestJsonBody, final SuccessCallBack successCallBack, final FailureCallBack failureCallBack) {
        httpUtils = new HttpUtils(TIME_OUT);

        RequestParams params = new RequestParams(CHARSET);
        if (requestJsonBody != null) {
            try {
                StringEntity requestEntity = new StringEntity(requestJsonBody.toString());
                params.setBodyEntity(requestEntity);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.addBodyParameter("head_photo", file);
        params.addHeader(KEY_CLIENT_SOURCE, CLIENT_SOURCE);
        params.addHeader(KEY_CLIENT_TYPE, CLIENT_TYPE);
        setRequestUrl(action);
        httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl.toString(), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                failureCallBack.onFailure(e, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseResult) {
                successCallBack.onSuccess(responseResult);
            }
        });

    }


    /**
     * Clears the builder and then appends the fixed endpoint and query. For action "verUpgrade"
     * with both flags at their default, the query becomes
     * action=verUpgrade&param_encry=1&return_encry=1.
     */
    public static void setRequestUrl(String actionType) {
        //再请求前清空之前的拼接的字符串
        requestUrl.setLength(0);
        requestUrl.append("http://api.shop.example/api/request.php")
                .append("?")
                .append("action=" + actionType + "&")
                .append("param_encry=" + isReqEncrypt + "&")
                .append("return_encry=" + isRespEncrypt);
    }


    /**
     * 设置请求参数是否加密
     *
     * @param isEncrypt
     */
    public static void setRequestEncrypt(boolean isEncrypt) {
        // false maps to "0" and true to "1"; setResponseEncrypt below does the same for the
        // response flag.
        if (!isEncrypt) {
            isReqEncrypt = "0";
        } else {
            isReqEncrypt = "1";
        }
    }

    /**
     * 设置响应参数是否加密
     *
     * @param isEncrypt
     */
    public static void setResponseEncrypt(boolean isEncrypt) {
        if (!isEncrypt) {
            isRespEncrypt = "0";
        } else {
            isRespEncrypt = "1";
        }
    }

    public interface SuccessCallBack {
        void onSuccess(ResponseInfo<String> responseResult);
    }

    public interface FailureCallBack {
        void onFailure(HttpException e, String msg);
    }


}
