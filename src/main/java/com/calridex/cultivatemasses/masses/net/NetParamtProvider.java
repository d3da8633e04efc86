/*
 * Builds the form fields for a request. The two-argument overload writes appkey and a fresh
 * timestamp into a caller's map. The one-argument form creates a Hashtable, fills it the same way,
 * and adds the request object serialized by Gson under data.
 */
package com.calridex.cultivatemasses.masses.net;

import android.content.Context;

import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.masses.callback.Constants;
import com.google.gson.Gson;

import java.util.Hashtable;
import java.util.Map;

/**
 * 请求参数：公共参数加 "data"（请求对象的 JSON）
 */
public class NetParamtProvider {

    public static Map<String, String> getRequestMessage(Object request) {
        Map<String, String> map = new Hashtable<String, String>();
        getRequestMessage(map, null);
        map.put("data", new Gson().toJson(request));
        return map;
    }

    public static void getRequestMessage(Map<String, String> map, Context context) {
        map.put("appkey", Constants.APP_KEY);
        map.put("timestamp", Utils.getTimeTamp());
    }
}
