/*
 * Parses a JSON array text into a list of string-keyed maps; with values typed as Object, Gson
 * turns JSON numbers into Double, e.g. 5 becomes 5.0.
 */
package net.mirerex.cheyouyoushop.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 *  描述 : Gson 工具类
 */
public class GsonUtils {

    /**
     * json 数组转为 List<Map>
     */
    public static List<Map<String, Object>> changeGsonToListMaps(String gsonString) {
        return new Gson().fromJson(gsonString, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }
}
