/*
 * End-to-end test of changing the profile photo. Opening ChangePhotoActivity from the mine tab
 * also starts the example page, and the update button is refused until a photo exists.
 * TakePhotoActivity is run and its result is handed back by hand. The upload is then checked on
 * both the server record and the locally stored user.
 */
package com.calridex.cultivatemasses.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.utils.camera.FileUtil;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.main.mine.activity.ChangePhotoActivity;
import com.calridex.cultivatemasses.main.mine.activity.ChangePhotoExampleActivity;
import com.calridex.cultivatemasses.main.mine.activity.TakePhotoActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change the profile photo (example, camera, upload, save). */
@RunWith(RobolectricTestRunner.class)
public class ChangePhotoTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void examplePageThenCameraThenUploadSavesThePhoto() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View mine = MineTest.mineTab(server, main, "zhangsan");
        // The screen is built from the intent that the photo tap on the mine tab started, as it
        // would be in the app.
        ChangePhotoActivity change = Robolectric.buildActivity(ChangePhotoActivity.class,
                MineTest.click(main[0], mine, R.id.iv_photo)).setup().get();
        // Setting up the change screen at once starts the example page, which shows the signed-in
        // user's name.
        Intent example = shadowOf(change).getNextStartedActivity();
        assertEquals(ChangePhotoExampleActivity.class.getName(), example.getComponent().getClassName());
        assertEquals("请张三本人亲自完成", MineTest.text(Robolectric.buildActivity(ChangePhotoExampleActivity.class, example)
                .setup().get().getWindow().getDecorView(), R.id.tv_name));
        change.findViewById(R.id.btn_update).performClick();
        assertEquals("请先拍摄头像", ShadowToast.getTextOfLatestToast());

        change.findViewById(R.id.btn_take).performClick();
        Intent take = shadowOf(change).getNextStartedActivity();
        // The permissions are granted before the camera screen is built, so its setup finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, take).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's camera hands over an empty JPEG; a picture stands for the shot it would have saved
        FileUtil.saveBitmap(camera, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        camera.findViewById(R.id.btn_shutter).performClick();
        // Two seconds of looper time let the delayed work after the shutter run until the camera
        // screen finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Robolectric does not pass results between activities by itself, so the camera's result
        // intent is delivered to the change screen against the same request intent.
        shadowOf(change).receiveResult(take, Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        change.findViewById(R.id.btn_update).performClick();
        // The upload runs asynchronously and the screen finishing marks its end. After that, the
        // server's photo URL must match the file-server pattern and equal what UserInfo holds.
        server.waitUntil(change::isFinishing);
        String url = server.store().first("users", "LoginName", "zhangsan").getString("UserPhoto");
        assertTrue(url, url.matches("http://files.example/photos/\\d+.jpg"));
        assertEquals(url, new UserInfo(change).getUserPhoto());
    }
}
