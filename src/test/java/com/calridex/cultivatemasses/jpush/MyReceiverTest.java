/*
 * Drives JPush's PushService entry points and checks which activity the app starts. An opened
 * notification is routed by its FunType and by the stored user, seed "zhangsan" or "pro", so each
 * case calls SignedIn.as first. A custom message for a "pro" user opens TransparentActivity
 * carrying the message text.
 */
package com.calridex.cultivatemasses.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.profession.main.column.ColumnActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.service.PushService;

/** An opened push notification opens the screen its FunType names for the stored user. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Opens a notification with the given JSON extra and idles the main looper so posted work
     * runs. It returns the next activity the application started, or null if none was started.
     */
    private Intent open(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        PushService.openNotification(app, extra);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void columnPushOpensMainScreenColumnForFirstAppUser() throws Exception {
        SignedIn.as(server, "zhangsan");
        Intent i = open("{\"FunType\":\"5204\"}");
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("column", i.getStringExtra("type"));
        assertEquals("push", i.getStringExtra("from"));
    }

    @Test
    public void routesByUserKindAndType() throws Exception {
        SignedIn.as(server, "pro");
        // For "pro", the column push opens ColumnActivity directly, while for "zhangsan" the same
        // FunType 5204 opens MainActivity with type "column".
        assertEquals(ColumnActivity.class.getName(), open("{\"FunType\":\"5204\"}").getComponent().getClassName());
        assertEquals(com.calridex.cultivatemasses.profession.main.mall.OrderNewActivity.class.getName(),
                open("{\"FunType\":\"5218\"}").getComponent().getClassName());
        // Switching the stored user changes the route for the same FunType 5218: "pro" gets the
        // profession OrderNewActivity and "zhangsan" the mall_new one.
        SignedIn.as(server, "zhangsan");
        assertEquals(com.calridex.cultivatemasses.main.mall_new.activity.OrderNewActivity.class.getName(),
                open("{\"FunType\":\"5218\"}").getComponent().getClassName());
        // A FunType with no route, here 9999, falls back to LaunchActivity.
        assertEquals(com.calridex.cultivatemasses.main.LaunchActivity.class.getName(),
                open("{\"FunType\":\"9999\"}").getComponent().getClassName());
    }

    @Test
    public void customMessageAsksProfessionUserToSignOut() throws Exception {
        SignedIn.as(server, "pro");
        Application app = RuntimeEnvironment.getApplication();
        // The message text becomes the "msg" extra of the started TransparentActivity; the extras
        // argument is null.
        PushService.receiveMessage(app, "账号在别处登录", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("账号在别处登录", i.getStringExtra("msg"));
    }
}
