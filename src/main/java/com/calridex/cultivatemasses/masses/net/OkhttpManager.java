/*
 * Holds one lazily created OkHttp client behind getInstance and turns a parameter map into a form
 * POST to NetConfig.getUrl(url). Both posting methods go through post, which enqueues the call and
 * passes the raw response body on. doPostLogin hands that body straight to the caller. doPost
 * wraps the caller in a String callback that checks the JSON envelope, takes the payload from
 * ResultJson and converts it to the type the caller's getType names.
 */
package com.calridex.cultivatemasses.masses.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.common.Http.NetConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 以表单 POST 参数；回调在网络线程。网络不通 onFail(1, ...)，服务器返回失败 onFail(-1, Message)
 */
public class OkhttpManager {

    /**
     * Created on the first getInstance call; the synchronized accessor makes concurrent first
     * calls share one instance, and so one client and its connection pool.
     */
    private static OkhttpManager instance;
    /**
     * Connect timeout 10 s and read timeout 20 s; a timeout reaches onFailure and is reported like
     * any other transport error.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * getType is read only by doPost, to choose the target type for ResultJson; post never calls
     * it, so raw-string callers can return anything.
     */
    public interface OKHttpCallBack<T> {
        void onSuccess(T t);

        void onFail(int code, String error);

        Type getType();
    }

    public static synchronized OkhttpManager getInstance() {
        if (instance == null) {
            instance = new OkhttpManager();
        }
        return instance;
    }

    /**
     * 成功时把 ResultJson（数组；对象时取 rows，没有 rows 取 data）按 getType() 解析后回调
     */
    public <T> void doPost(Map<String, String> params, String url, final OKHttpCallBack<T> callBack) {
        // The inner callback sees only the raw body: every envelope check happens in its
        // onSuccess, while transport failures pass through onFail with their code unchanged.
        post(params, url, new OKHttpCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                JSONObject json;
                try {
                    // A thrown parse error and a null parse result both end in the same
                    // parse-failure message.
                    json = JSON.parseObject(body);
                } catch (Exception e) {
                    json = null;
                }
                if (json == null) {
                    callBack.onFail(-1, "数据解析失败");
                    return;
                }
                // getBooleanValue gives false for a missing code as well as a false one, so a body
                // without code counts as a server failure and its Message, possibly null, is
                // passed on.
                if (!json.getBooleanValue("code")) {
                    callBack.onFail(-1, json.getString("Message"));
                    return;
                }
                Object data = json.get("ResultJson");
                // Example: a ResultJson object holding rows yields the rows array; one holding
                // data but no rows yields that data value; an array or plain value is kept as is.
                if (data instanceof JSONObject) {
                    JSONObject object = (JSONObject) data;
                    data = object.containsKey("rows") ? object.get("rows") : object.get("data");
                }
                T result;
                try {
                    // Serializing the untyped value and parsing it again lets fastjson map it onto
                    // the generic type from getType, such as a TypeToken list of responses.
                    result = JSON.parseObject(JSON.toJSONString(data), callBack.getType());
                } catch (Exception e) {
                    callBack.onFail(-1, "数据解析失败");
                    return;
                }
                callBack.onSuccess(result);
            }

            @Override
            public void onFail(int code, String error) {
                callBack.onFail(code, error);
            }

            @Override
            public Type getType() {
                // The inner callback carries the raw body, so its own type is String; only the
                // outer callback's getType decides the parsed type.
                return String.class;
            }
        });
    }

    /**
     * 成功时回调返回的原文（String）
     */
    public void doPostLogin(Map<String, String> params, String url, OKHttpCallBack callBack) {
        // Callback is raw-typed here: onSuccess receives the body String, and its getType is not
        // consulted.
        post(params, url, callBack);
    }

    private void post(Map<String, String> params, String url, final OKHttpCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty strings, so every key in the map still appears in the
            // form.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(NetConfig.getUrl(url)).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFail(1, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // Any HTTP status reaches onSuccess with its body; doPost then rejects
                    // anything that is not a JSON envelope with a true code.
                    body = response.body().string();
                } catch (IOException e) {
                    callBack.onFail(1, "网络连接失败");
                    return;
                }
                callBack.onSuccess(body);
            }
        });
    }
}
