/*
 * Sends one JSON POST per call through a shared OkHttp client and turns the answer into a Message
 * for the caller's handler on the main thread. post builds the request against the address from
 * NetConfig.getUrl. The body is read on OkHttp's worker thread, and parsing and delivery are
 * posted to the main looper, so ResponseParser's static last-response values match the message
 * being handled. The same class also loads network images into NetworkImageView through one Volley
 * ImageLoader that all instances share.
 */
package com.calridex.cultivatemasses.common.Http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 向服务器 POST 一个 JSON 参数，结果以 Message 发给 handler：
 * what 0 = 成功（obj 是 ResponseParser），-1 = 服务器返回失败（obj 是 ResponseParser），
 * -10 = 网络不通或返回无法解析（obj 为 null）
 */
public class HttpClient {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for all instances so connections are pooled; a connect over 10 seconds or a read
     * over 20 seconds ends in onFailure and a -10 message.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Static and created on first use by getImageLoader, so every instance shares its request
     * queue and bitmap cache.
     */
    private static ImageLoader imageLoader;

    private Context context;
    private Handler handler;
    private String url;
    private String jsonParam;

    /**
     * Handler and url stay null, so this form suits the image methods; a request sent from it
     * would reach no handler.
     */
    public HttpClient(Context context) {
        this.context = context;
    }

    public HttpClient(Context context, Handler handler, String url, String jsonParam) {
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.jsonParam = jsonParam;
    }

    /**
     * isNew changes nothing; this builds the same client as the four-argument constructor.
     */
    public HttpClient(Context context, Handler handler, String url, String jsonParam, boolean isNew) {
        this(context, handler, url, jsonParam);
    }

    /**
     * Both request methods send the same POST; neither blocks, and the result arrives later
     * through the handler.
     */
    public void getRequestToArray() {
        post();
    }

    public void getRequestToArrayNew() {
        post();
    }

    private void post() {
        Request request = new Request.Builder()
                .url(NetConfig.getUrl(url))
                .post(RequestBody.create(JSON_TYPE, jsonParam == null ? "" : jsonParam))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send(-10, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // string() reads the whole body here on the OkHttp thread, because network
                    // reads are not allowed on the main thread; a read error is reported like a
                    // network failure.
                    body = response.body().string();
                } catch (IOException e) {
                    send(-10, null);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        ResponseParser parser;
                        // Any parse error, such as a body that is not a JSON object, is reported
                        // as -10 instead of being thrown on the main thread.
                        try {
                            parser = new ResponseParser(body);
                        } catch (Exception e) {
                            parser = null;
                        }
                        if (parser == null) {
                            deliver(-10, null);
                        } else {
                            // Example: a reply with "code": true gives what 0, while code false or
                            // missing gives -1 with the parser attached, so the caller can still
                            // show getMsg().
                            deliver(parser.getCode() ? 0 : -1, parser);
                        }
                    }
                });
            }
        });
    }

    private void send(final int what, final Object obj) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                deliver(what, obj);
            }
        });
    }

    /**
     * 在主线程解析后立即交给 handler，ResponseParser.getResultJson()/getMessage() 即是这次的结果
     */
    private void deliver(int what, Object obj) {
        if (handler != null) {
            // With no handler the result is dropped; Message.obtain fills only what and obj, so
            // arg1 and arg2 stay 0.
            handler.dispatchMessage(Message.obtain(handler, what, obj));
        }
    }

    public void setImageRes(String imgUrl, NetworkImageView view) {
        // Null or empty addresses are passed on unchanged, so NetworkImageView shows its default
        // image; any other address has its host swapped by NetConfig.getUrl.
        view.setImageUrl(imgUrl == null || imgUrl.isEmpty() ? imgUrl : NetConfig.getUrl(imgUrl), getImageLoader());
    }

    public void setImageRes(String imgUrl, NetworkImageView view, int defaultRes, int errorRes) {
        view.setDefaultImageResId(defaultRes);
        view.setErrorImageResId(errorRes);
        setImageRes(imgUrl, view);
    }

    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Uses the application context so the shared queue does not keep the first caller's
            // activity alive.
            RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
            // LruCache's default size counts entries, so this keeps up to 20 bitmaps whatever
            // their byte size and evicts the least recently used one.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String key) {
                    return cache.get(key);
                }

                @Override
                public void putBitmap(String key, Bitmap bitmap) {
                    cache.put(key, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
