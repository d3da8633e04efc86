/*
 * Checks the update prompt LoginActivity shows when the versions table holds release "2".
 * release() inserts that row with IsUpdate "0" or "1", and the dialog's title and text are
 * compared. Accepting starts UpdateIntentService, whose handled intent downloads the file and
 * starts an ACTION_VIEW install intent. The forced dialog is not cancelable, and once the row is
 * deleted, a fresh LoginActivity shows no dialog.
 */
package com.calridex.cultivatemasses.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.main.login.LoginActivity;
import com.calridex.cultivatemasses.masses.service.UpdateIntentService;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update check on opening the login: a newer version is offered and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * IsUpdate "0" yields the suggested-update title and "1" the forced one, as the two tests
     * assert. The Url is what UpdateIntentService downloads.
     */
    private void release(String isUpdate) {
        server.store().insert("versions", JSONObject.parseObject("{\"ApkType\":\"1\",\"VersionValue\":\"2\",\"Summarry\":\"修复问题\","
                + "\"Url\":\"http://api.example/download/ues_2.apk\",\"IsUpdate\":\"" + isUpdate + "\"}"));
    }

    /**
     * The built activity is handed back through the one-element array, because the return value is
     * the dialog.
     */
    private Dialog dialogOnOpen(LoginActivity[] opened) throws Exception {
        opened[0] = Robolectric.buildActivity(LoginActivity.class).setup().get();
        server.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        release("0");
        LoginActivity[] login = new LoginActivity[1];
        Dialog update = dialogOnOpen(login);
        assertEquals("建议更新", ((TextView) update.findViewById(R.id.text_title)).getText().toString());
        assertEquals("修复问题", ((TextView) update.findViewById(R.id.tv_info)).getText().toString());
        update.findViewById(R.id.tv_sure).performClick();
        // Accepting starts UpdateIntentService; the intent is taken from the application's record
        // of started services.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateIntentService.class.getName(), service.getComponent().getClassName());

        // handleIntent runs the service's work on this thread, so the download and the install
        // intent are done when it returns.
        Robolectric.buildIntentService(UpdateIntentService.class, service).handleIntent();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent's data path is the downloaded file; opening it as a zip and finding
        // version.txt shows that the served archive arrived intact.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            assertTrue(apk.getEntry("version.txt") != null);
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndSameVersionShowsNothing() throws Exception {
        release("1");
        Dialog update = dialogOnOpen(new LoginActivity[1]);
        assertEquals("强制更新", ((TextView) update.findViewById(R.id.text_title)).getText().toString());
        assertEquals("退出应用", ((TextView) update.findViewById(R.id.tv_cancel)).getText().toString());
        // A forced update dialog is not cancelable, so it cannot be dismissed with back.
        assertFalse(shadowOf(update).isCancelable());

        // With the release row gone, the store has no newer version to offer.
        server.store().delete("versions", row -> "2".equals(row.getString("VersionValue")));
        // reset clears the recorded dialogs, so the null check below sees only what the second
        // LoginActivity shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // There is no dialog to wait for, so the wait is on the parser's last message; it shows
        // the check has answered before the test asserts that no dialog appeared.
        server.waitUntil(() -> "已是最新版本".equals(ResponseParser.getMessage()));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
