/*
 * Background task whose only job is to start the update service with the download address in
 * urls[0]; the service does the download and install.
 */
package com.calridex.cultivatemasses.common.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.calridex.cultivatemasses.masses.service.UpdateIntentService;

/**
 * 下载新版本安装包：交给 UpdateIntentService 下载并打开安装
 */
public class TaskDownLoadApk extends AsyncTask<String, Void, Void> {

    private final Context context;

    public TaskDownLoadApk(Context context) {
        // Keeps the application context, so the task holds no reference to the calling activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... urls) {
        Intent intent = new Intent(context, UpdateIntentService.class);
        intent.setAction("com.calridex.cultivatemasses.action.UPDATE");
        intent.putExtra("appName", "ues");
        // execute needs at least one url; a call without any throws here.
        intent.putExtra("downUrl", urls[0]);
        context.startService(intent);
        return null;
    }
}
