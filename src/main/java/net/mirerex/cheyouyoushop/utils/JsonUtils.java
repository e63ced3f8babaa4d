/*
 * Builds request envelopes and reads fields from response envelopes for the HTTP layer. makeJson
 * and makeJsonPublic put key/value pairs into a body object next to a header that has version
 * 1.0.0, pass the JSON text to EncryptionUtils.encrypt and store the result under "data".
 * deEncryptJson reverses this for a response by decrypting its "data" string and parsing the
 * result. The getter methods call it again on each use. Every method catches its exceptions and
 * returns a fixed fallback instead of throwing.
 */
package net.mirerex.cheyouyoushop.utils;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * 将字符串按行放入json的data字段
     *
     * @param jsonOjbect
     * @param data
     */
    public static void putStrToJsonObj(JSONObject jsonOjbect, String data) {
        if (jsonOjbect == null || data == null) {
            return;
        }
        // org.json accumulate stores the first line as a plain string and turns "data" into an
        // array from the second line on. For example, "ab\ncd" gives data:["ab","cd"], while "ab"
        // gives data:"ab".
        String[] strs = data.split("\n");
        try {
            for (int i = 0; i < strs.length; i++) {
                jsonOjbect.accumulate("data", strs[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将参数字符串组装成加密的json
     *
     * @param bodyData 格式：参数key1 参数value1; 参数key2 参数value2
     * @return 返回类型：{data : 加密后的 {
     * "header" : { "version" : "1.0.0" },
     * "body" : {
     * "参数key1":"参数value1",
     * "参数key2":"参数value2"
     * }
     * }
     * }
     */
    public static JSONObject makeJson(String... bodyData) {
        JSONObject requestOjbect = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            JSONObject headerJson = new JSONObject();
            JSONObject bodyJson = new JSONObject();

            headerJson.put("version", "1.0.0");
            // Arguments are read as key, value, key, value. With fewer than two, no "body" is
            // added. With an odd count, bodyData[i + 1] throws on the last key; the catch then
            // returns requestOjbect still empty.
            if (bodyData.length >= 2) {
                for (int i = 0; i < bodyData.length; i++, i++) {
                    bodyJson.put(bodyData[i], bodyData[i + 1]);
                }
                dataObject.put("body", bodyJson);
            }

            dataObject.put("header", headerJson);

            // Any exception here or above is only printed, so a caller receives an object with no
            // "data" key rather than an error.
            String enData = EncryptionUtils.encrypt(dataObject.toString());
            putStrToJsonObj(requestOjbect, enData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestOjbect;
    }

    /**
     * 将参数字符串组装成加密的json
     *
     * @param bodyData 格式：参数key1 参数value1; 参数key2 参数value2
     * @return 返回类型：
     *         {data : 加密后的 {
     *         "header" : { "version" : "1.0.0" },
     *         "body" : {
     *         "参数key1":"参数value1",
     *         "参数key2":"参数value2"
     *         }
     *         }
     *         }
     */
    public static JSONObject makeJsonPublic(String... bodyData) {
        JSONObject requestOjbect = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            JSONObject headerJson = new JSONObject();
            JSONObject bodyJson = new JSONObject();
            headerJson.put("version", "1.0.0");
            if (bodyData.length >= 2) {
                for (int i = 0; i < bodyData.length; i++, i++) {
                    bodyJson.put(bodyData[i], bodyData[i + 1]);
                }
                dataObject.put("body", bodyJson);
            }
            dataObject.put("header", headerJson);
            String enData = EncryptionUtils.encrypt(dataObject.toString());
            // Same as makeJson, except that the encrypted text is stored whole under "data" as one
            // string, without splitting it into lines.
            requestOjbect.put("data", enData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestOjbect;
    }

    /**
     * json转解密
     *
     * @param responJson
     * @return 解密后的数据
     */
    public static JSONObject deEncryptJson(String responJson) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(responJson);
            // If the outer parse succeeds but reading "data", decrypting or the inner parse fails,
            // obj still holds the outer envelope. If the outer parse itself fails, the method
            // returns null.
            obj = new JSONObject(EncryptionUtils.deEncrypt(obj.getString("data")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 获取解密后的header状态码
     *
     * @param jsonStr 加密的json字符串
     * @return 状态码
     */
    public static int getHeadStatusCode(String jsonStr) {
        int statusCode = 0;
        try {
            // A null or envelope-only result from deEncryptJson makes this chain throw, and the
            // catch returns 0, so 0 means "unreadable" as well as any real code 0.
            statusCode = deEncryptJson(jsonStr).getJSONObject("header").getInt("statusCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * 获取header状态码
     *
     * @param jsonStr       json字符串
     * @param isEncrypted 是否加密
     * @return 状态码
     */
    public static int getHeadStatusCode(String jsonStr, boolean isEncrypted) {
        int statusCode = 0;
        try {
            JSONObject jsonObject;
            if (isEncrypted){
                jsonObject = deEncryptJson(jsonStr);
            }else {
                // Unencrypted responses are expected to hold "data" as a JSON object, not as a
                // string.
                jsonObject = new JSONObject(jsonStr).getJSONObject("data");
            }
            statusCode = jsonObject.getJSONObject("header").getInt("statusCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * 进一步获取解密后的body状态码
     *
     * @param jsonStr 加密的json字符串
     * @return 状态码
     */
    public static int getBodyStatusCode(String jsonStr) {
        // Defaults to -1, unlike the header getters, so a missing or unreadable body status is
        // told apart from a status of 0.
        int statusCode = -1;
        try {
            statusCode = deEncryptJson(jsonStr).getJSONObject("body").getInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * 获取解密后的msg
     *
     * @param jsonStr 加密的json字符串
     * @return msg
     */
    public static String getMsg(String jsonStr) {
        String msg = "";
        try {
            // Returns "" when the response cannot be decrypted or has no header msg.
            msg = deEncryptJson(jsonStr).getJSONObject("header").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 获取msg
     *
     * @param jsonStr       json字符串
     * @param isEncrypted 是否加密
     * @return msg
     */
    public static String getMsg(String jsonStr, boolean isEncrypted) {
        String msg = "";
        try {
            JSONObject jsonObject;
            if (isEncrypted){
                jsonObject = deEncryptJson(jsonStr);
            }else {
                jsonObject = new JSONObject(jsonStr).getJSONObject("data");
            }
            msg = jsonObject.getJSONObject("header").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }


    /**
     * 获得登录成功后用户的token值
     *
     * @param jsonStr 加密的字符串
     * @return token
     */
    public static String getUserToken(String jsonStr) {
        String token = "";
        try {
            // Returns "" if the decrypted body has no token, so callers should check for an empty
            // result.
            token = deEncryptJson(jsonStr).getJSONObject("body").getString("token");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }


}
