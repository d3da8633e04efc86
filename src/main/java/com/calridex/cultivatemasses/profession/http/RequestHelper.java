package com.calridex.cultivatemasses.profession.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.calridex.cultivatemasses.common.Http.NetConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 把参数以 JSON POST 到 url，在主线程回调：服务器 code 为 true 时 onSuccess，
 * 否则 onFail(-1, Message)；网络不通或返回无法解析时 onFail(-10, 原因)
 */
public class RequestHelper {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private RequestCallBack callback;

    public interface RequestCallBack {
        void onSuccess(ResponseParser result);

        void onFail(int code, String msg);
    }

    public RequestHelper(Context context, String url) {
        this.url = url;
    }

    public void setCallback(RequestCallBack callback) {
        this.callback = callback;
    }

    public void baseRequest(Map params) {
        Request request = new Request.Builder()
                .url(NetConfig.getUrl(url))
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(params)))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(-10, "网络访问失败，请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    fail(-10, "网络访问失败，请检查网络");
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ResponseParser parser;
                        try {
                            parser = new ResponseParser(body);
                        } catch (Exception e) {
                            parser = null;
                        }
                        if (callback == null) {
                            return;
                        }
                        if (parser == null) {
                            callback.onFail(-10, "数据解析失败");
                        } else if (parser.getCode()) {
                            callback.onSuccess(parser);
                        } else {
                            callback.onFail(-1, parser.getMsg());
                        }
                    }
                });
            }
        });
    }

    private void fail(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
