/*
 * Runs the settings screen, opened from the mine tab, through one scenario. A file written to the
 * cache directory sets the cache figure, and clearing is tried twice. The news toggle changes its
 * icon. The version check is run before and after a newer version is added to the store, and
 * logging out leads to LoginActivity.
 */
package com.calridex.cultivatemasses.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.main.login.LoginActivity;
import com.calridex.cultivatemasses.main.mine.activity.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (cache, toggles, version check, log out). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void clearsCacheTogglesChecksVersionAndLogsOutToLogin() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View mine = MineTest.mineTab(server, main, "zhangsan");
        File cached = new File(main[0].getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 2,500,000 zero bytes, about 2.38 MiB, which the screen reports as 2MB.
            out.write(new byte[2500000]);
        }
        // The file exists before the settings screen is built, so its cache size includes it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                MineTest.click(main[0], mine, R.id.rl_setting)).setup().get();
        TextView cache = (TextView) settings.findViewById(R.id.tv_cache);
        assertEquals("2MB", cache.getText().toString());
        settings.findViewById(R.id.rl_cache).performClick();
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // A second clear finds nothing left and says so.
        settings.findViewById(R.id.rl_cache).performClick();
        assertEquals("当前无缓存", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.iv_news).performClick();
        assertEquals(R.mipmap.ic_close, shadowOf(settings.findViewById(R.id.iv_news).getBackground()).getCreatedFromResId());

        assertEquals("V1.0", MineTest.text(settings.getWindow().getDecorView(), R.id.tv_version));
        settings.findViewById(R.id.rl_version).performClick();
        server.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The new version copies every field of V1 and changes only its ID, value and summary, so
        // the record stays complete. The next check must offer it in an InfoDialog showing that
        // summary.
        JSONObject newer = server.store().first("versions", "ID", "V1").clone();
        newer.put("ID", "V2");
        newer.put("VersionValue", "2");
        newer.put("Summarry", "修复已知问题");
        server.store().insert("versions", newer);
        settings.findViewById(R.id.rl_version).performClick();
        server.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
        assertEquals("修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info)).getText().toString());

        // Logging out finishes both the settings screen and MainActivity, starts LoginActivity and
        // leaves an empty stored user code.
        settings.findViewById(R.id.btn_exit_login).performClick();
        server.waitUntil(settings::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main[0].isFinishing());
        assertEquals("", new UserInfo(settings).getUserCode());
    }
}
