/*
 * Robolectric tests of the face check screen during study. open() grants permissions, builds the
 * activity with a stored course as its extra, and fires the surface callbacks by hand because the
 * fake holder never does. countDownAndUpload moves the main looper on one simulated second at a
 * time, checking the countdown text, then idles the looper against a real-time deadline until the
 * caller's condition holds, because the upload's answer arrives asynchronously. The tests cover a
 * pass with a stored photo, a failure without one that leads through the upload screen, and
 * refused permissions. The controller field lets a test drive the same activity's lifecycle after
 * open().
 */
package com.calridex.cultivatemasses.masses.ui.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.ui.mine.ChangePhotoActivity;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.Tab1FragmentTest;
import com.calridex.cultivatemasses.profession.common.dialog.FaceDialog;
import com.calridex.cultivatemasses.profession.util.AlertDialog;
import com.calridex.cultivatemasses.profession.util.AlertHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The face check during study. */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckActivityTest {

    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Set by open(), so a test can pause, stop and restart the same instance; the refused-camera
     * test builds its own activity and leaves this unset.
     */
    private ActivityController<FaceCheckActivity> controller;

    /** Opens the check as the study screens do, camera allowed, and lets the camera's surface appear. */
    private FaceCheckActivity open(String faceCount) {
        // Granted before setup, so the activity finds both permissions already held; the
        // refused-camera test skips this and calls the permission callback itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The store row goes through JSON into VideoListModel, which travels as the "videoData"
        // extra; putExtra only accepts it as a Serializable or Parcelable.
        VideoListModel course = JSON.parseObject(server.store().first("masses_courses", "CourseID", "3013").toJSONString(), VideoListModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceCheckActivity.class)
                .putExtra("faceCount", faceCount).putExtra("cameraCount", "3").putExtra("videoData", course);
        controller = Robolectric.buildActivity(FaceCheckActivity.class, intent).setup();
        FaceCheckActivity check = controller.get();
        // Runs the tasks that onCreate and onResume posted, before the surface exists.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow SurfaceView keeps the registered callbacks but never calls surfaceCreated, so
        // each one is called here with the real holder to let the camera work begin.
        for (SurfaceHolder.Callback cb : shadowOf(check.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(check.surfaceView.getHolder());
        }
        return check;
    }

    /** Runs the countdown (shown 2, 1, 0) to the photo, then waits for the upload's answer (the screen waits 5 s). */
    private static void countDownAndUpload(FaceCheckActivity check, BooleanSupplier answered) throws Exception {
        TextView time = (TextView) check.findViewById(R.id.tv_time);
        // Each one-second idle has to show the next value in order; a value that lags or skips
        // fails the assertion.
        for (String shown : new String[] {"2", "1", "0"}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(shown, time.getText().toString());
        }
        // One more second past 0 reaches the photo step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A real-time deadline of 15000 ms. The loop stops when the condition holds or the time
        // runs out and does not fail by itself, so callers assert afterwards.
        long end = System.currentTimeMillis() + 15000;
        while (!answered.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives the server side time to answer, and the idle delivers whatever it
            // posted to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aUserWithAStoredPhotoPassesAndThePictureIsKept() throws Exception {
        // The store row is changed before login, so the logged-in user carries a photo URL.
        server.store().first("users", "LoginName", "masses").put("UserPhoto", "http://files.example/photo/M4001.jpg");
        Tab1FragmentTest.login(server, "masses");
        FaceCheckActivity check = open("1");
        // Finishing is the signal that the check has ended; on a pass the screen finishes by
        // itself.
        countDownAndUpload(check, check::isFinishing);
        // The default is false, so a missing "result" extra fails the assertion.
        assertTrue(shadowOf(check).getResultIntent().getBooleanExtra("result", false));
        // CourseID 3013 is the course open() passed in "videoData", so the upload is tied to that
        // course.
        assertEquals("3013", server.store().first("face_photos", "UserCode", "M4001").getString("CourseID"));
    }

    @Test
    public void withoutAPhotoItOffersTheUploadAndFailsOnceTheRetriesAreUsed() throws Exception {
        Tab1FragmentTest.login(server, "masses");
        FaceCheckActivity check = open("1");
        // Without a stored photo the answer is a FaceDialog rather than finishing, so the wait
        // watches the latest dialog instead.
        countDownAndUpload(check, () -> ShadowDialog.getLatestDialog() instanceof FaceDialog);
        FaceDialog retry = (FaceDialog) ShadowDialog.getLatestDialog();
        assertEquals("上传", ((TextView) retry.findViewById(R.id.tv_sure)).getText().toString());
        retry.findViewById(R.id.tv_sure).performClick();
        // The upload screen is started for a result, so the shadow records it among
        // started-for-result intents, not plain starts.
        Intent upload = shadowOf(check).getNextStartedActivityForResult().intent;
        assertEquals(ChangePhotoActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("face", upload.getStringExtra("type"));

        controller.pause().stop();                                  // the upload screen covers it
        // The result is delivered while the activity is stopped, matching the real order in which
        // a covered screen gets its result before it restarts.
        shadowOf(check).receiveResult(upload, Activity.RESULT_OK, new Intent());
        controller.restart().resume();
        // Runs the tasks the restart posted, so the second countdown begins before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        countDownAndUpload(check, check::isFinishing);
        assertTrue(check.isFinishing());
        // The default is true here, so only an explicit false passes; a missing extra would fail.
        assertFalse(shadowOf(check).getResultIntent().getBooleanExtra("result", true));
        // Two face_photos rows, one for each attempt, show that the second attempt was uploaded
        // before the check failed.
        assertEquals(2, server.store().find("face_photos", "UserCode", "M4001").size());
    }

    @Test
    public void aRefusedCameraAnswersFailed() {
        AlertHelper.cancel(); // its one dialog outlives the screens of earlier tests
        Tab1FragmentTest.login(server, "masses");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceCheckActivity.class)
                .putExtra("faceCount", "1").putExtra("cameraCount", "3");
        FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, intent).setup().get();
        // The callback is called directly with request code 100 and both permissions denied,
        // instead of going through a system prompt.
        check.onRequestPermissionsResult(100, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The code is RESULT_OK even on failure; the outcome is carried only by the "result" extra
        // checked next.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertFalse(shadowOf(check).getResultIntent().getBooleanExtra("result", true));
    }
}
