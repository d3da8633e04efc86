package com.calridex.cultivatemasses;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.application.PUserInfo;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubserver.StubServer;
import stubserver.Store;

/**
 * Starts the server stand-in in-process (once, on a free port), points the app's server_url
 * setting at it and reloads its seed before each test. Use: {@code @Rule public ServerRule server = new ServerRule();}
 */
public class ServerRule extends ExternalResource {

    private static StubServer server;

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            server = StubServer.start(0, StubServer.defaultSeed());
        }
        server.store.reset();
        // app-wide statics that outlive one test's Application
        PUserInfo.mPUserInfo = null;
        MyApplication.setIsZiti("");
        MyApplication.setIsJifenShop("");
        MyApplication.setPostage("");
        MyApplication.setWeiPayGotoActivity("");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("server_url", server.url()).commit();
    }

    /** Replies still on their way belong to this test: they land here, not in the next one. */
    @Override
    protected void after() {
        try {
            waitUntil(() -> true);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** No call of the app's three clients is still running or waiting for its turn. */
    private static boolean settled() {
        try {
            return running(RequestHelper.class, "CLIENT", null) + running(HttpClient.class, "CLIENT", null)
                    + running(OkhttpManager.class, "client", OkhttpManager.getInstance()) == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int running(Class<?> owner, String name, Object of) throws ReflectiveOperationException {
        Field client = owner.getDeclaredField(name);
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(of)).dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount();
    }

    public Store store() {
        return server.store;
    }

    /**
     * Runs the main looper until no call is running and the condition holds (network replies arrive
     * on it, so a reply that comes late, as when a list asks for its first page twice, can't undo a
     * later one); fails after 10 s.
     */
    public void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            boolean calm = settled();
            shadowOf(Looper.getMainLooper()).idle();
            if (calm && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(10);
        }
    }
}
