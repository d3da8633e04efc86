package com.calridex.cultivatemasses.profession.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calridex.cultivatemasses.application.MyApplication;

/**
 * Runtime-permission helpers.
 */
public class PermissionsHelper {

    /**
     * Opens the system settings page of this app, where the user can grant the permissions it was
     * refused (camera, storage), and returns the intent that opened it. The callers only call it
     * (after "please allow it in settings"), so it starts the page itself.
     */
    public static Intent getAppPermissionsSettingIntent() {
        Context context = MyApplication.getsInstance();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return intent;
    }
}
