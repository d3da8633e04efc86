/*
 * Runs on the IntentService worker thread, one intent at a time. It checks the action, streams the
 * response for NetConfig.getUrl(downUrl) into a file named from appName in the cache directory,
 * then starts an ACTION_VIEW intent for that file with the package archive MIME type. A non-2xx
 * reply or any exception during the download ends the work without showing the installer.
 */
package com.calridex.cultivatemasses.masses.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.calridex.cultivatemasses.common.Http.NetConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台下载新版本安装包（action ...action.UPDATE，extras appName、downUrl），下载完打开安装
 */
public class UpdateIntentService extends IntentService {

    public UpdateIntentService() {
        super("UpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !"com.calridex.cultivatemasses.action.UPDATE".equals(intent.getAction())) {
            return;
        }
        // getExternalCacheDir returns null when shared storage is not available, hence the
        // fallback to the internal cache directory.
        File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                intent.getStringExtra("appName") + ".apk");
        Request request = new Request.Builder().url(NetConfig.getUrl(intent.getStringExtra("downUrl"))).build();
        // try-with-resources closes the response and its body stream on every path, including the
        // early return on a failed status.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            InputStream in = response.body().byteStream();
            try (OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports no more bytes, so the whole package
                // never has to sit in memory.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            // Removes a partly written file so a broken package is not left in the cache under the
            // expected name.
            apk.delete();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from a service context, not from an
        // activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
