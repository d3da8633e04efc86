package com.calridex.cultivatemasses.profession.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calridex.cultivatemasses.application.MyApplication;

/**
 * Runtime-permission helpers.
 */
public class PermissionsHelper {

    /**
     * The system settings page of this app, where the user can grant the permissions it was
     * refused (camera, storage).
     */
    public static Intent getAppPermissionsSettingIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", MyApplication.getsInstance().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
