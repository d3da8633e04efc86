/*
 * Follows a driver's photo change from start to end under Robolectric. The centre's photo tap
 * opens the change screen, and an upload before any shot is refused. The camera screen is driven
 * by hand through its surface callbacks and shutter, and its result is fed back to the change
 * screen. The upload must finish the change screen, after which the stored user row, a new
 * PUserInfo and the app-wide user info must all hold the same photo URL.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.application.PUserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A photo taken with the (shadow) camera, uploaded and kept in both user stores. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhotoActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aPhotoTakenIsUploadedAndSavedInBothStores() throws Exception {
        // Camera and storage permissions are granted on the application shadow before any screen
        // is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfLogin.as(server, "prodriver");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.iv_photo).performClick();
        ChangePhotoActivity change = Robolectric.buildActivity(ChangePhotoActivity.class,
                shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();
        // Reading the next started activity consumes it, so the intent read after the take tap is
        // the camera's.
        shadowOf(change).getNextStartedActivityForResult(); // the example photo screen it shows first
        change.findViewById(R.id.btn_update).performClick();
        assertEquals("请先拍摄头像", ShadowToast.getTextOfLatestToast());

        change.findViewById(R.id.btn_take).performClick();
        ShadowActivity.IntentForResult take = shadowOf(change).getNextStartedActivityForResult();
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, take.intent).setup().get();
        // Idling the main looper runs the camera screen's posted work before the surface callbacks
        // are fired.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow surface does not create itself, so each registered callback is given
        // surfaceCreated by hand.
        for (SurfaceHolder.Callback cb : shadowOf(camera.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(camera.surfaceView.getHolder());
        }
        camera.findViewById(R.id.btn_shutter).performClick();
        // Advances the main looper clock by three seconds so the delayed work after the shutter
        // runs and the camera screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(camera.isFinishing());
        // The camera's own result intent is handed back, so the change screen receives exactly
        // what the camera set.
        shadowOf(change).receiveResult(take.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals("重新拍照", ((TextView) change.findViewById(R.id.btn_take)).getText().toString());

        change.findViewById(R.id.btn_update).performClick();
        // The change screen finishing marks the end of the upload; the checks below read the URL
        // it stored.
        server.waitUntil(change::isFinishing);
        String url = server.store().first("users", "UserCode", "P3003").getString("UserPhoto");
        // The URL is passed as the failure message, so a failing run shows the value it got.
        assertTrue(url, url.startsWith("http://files.example/photos/"));
        assertEquals(url, new PUserInfo(change).getUserPhoto());
        assertEquals(url, MyApplication.getsInstance().getOverallUserInfo().getUserPhoto());
    }
}
