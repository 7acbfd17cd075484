package com.obranix.novelmanager;

import android.content.Context;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.NovelServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: one stand-in server per test class on a free loopback port, the app's
 * clients pointed at it through novel.server, and a wait that runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static NovelServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system choose a free port. origin() carries the port actually bound.
        server = NovelServer.start(0);
        System.setProperty("novel.server", server.origin());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("novel.server");
    }

    @Before
    public void pointAtServer() {
        // Set again before each test because a test may repoint it (AccountTest uses a dead port).
        // Otherwise later tests in the class would keep that address.
        System.setProperty("novel.server", server.origin());
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        waitUntil(condition, -1);
    }

    /**
     * Runs the main looper until the condition holds; with a positive time it just runs the
     * looper for that long (ms) when the condition never holds.
     */
    public static void waitUntil(Callable<Boolean> condition, long millis) {
        // Without a positive time the limit is 15 s and ends in an AssertionError. With one, the
        // wait simply returns when it runs out.
        long end = System.currentTimeMillis() + (millis > 0 ? millis : 15000);
        try {
            while (true) {
                // Runs tasks posted to the main looper, such as callbacks handed over from request
                // threads, before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) {
                    if (millis > 0) return;
                    throw new AssertionError("timed out waiting");
                }
                // Real sleep, so request threads can make progress between looper runs.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions from the condition or from the sleep are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Logs the seeded user in at the server and stores the reply as LoginPresent does, so a
     * screen can start as that user.
     */
    public static void loginAsSeededUser() {
        try {
            Response r = new OkHttpClient().newCall(new Request.Builder()
                    .url(server.origin() + "/novel/index.php/user/login/")
                    .post(new FormBody.Builder().add("phone", "13800138000").add("password", "123456").build())
                    .build()).execute();
            // Expects a "data" object in the reply. A failed login has none, and the lines below
            // then fail.
            JsonObject data = new JsonParser().parse(r.body().string()).getAsJsonObject().getAsJsonObject("data");
            // The reply field "nickname" is stored under "nickName". commit() writes
            // synchronously, so a screen started right after sees the user.
            RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                    .putString("user_id", data.get("user_id").getAsString())
                    .putString("token", data.get("token").getAsString())
                    .putString("phone", data.get("phone").getAsString())
                    .putString("nickName", data.get("nickname").getAsString())
                    .putString("avatar", data.get("avatar").getAsString())
                    .putBoolean("login_state", true).commit();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
