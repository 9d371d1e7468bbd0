package com.ls2021.androidpeiyin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowSystemClock;

/** Starts the stand-in backend on the port of server_url (once), and waits on the main looper. */
public final class TestSupport {
    private static Process server;
    private static long lastTap;

    private TestSupport() {
    }

    public static synchronized void startServer() throws Exception {
        if (server != null || portOpen()) {
            return;
        }
        server = new ProcessBuilder("python3", "stubs/server/server.py", "8090").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = out.readLine();
        assertTrue("stand-in server did not start: " + line, line != null && line.startsWith("serving on"));
        new Thread(() -> out.lines().forEach(l -> { })).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    }

    private static boolean portOpen() {
        try (Socket ignored = new Socket("127.0.0.1", 8090)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds; background work (HTTP, downloads) posts to it. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    /**
     * A user's tap: far enough after the last one that the double-click guards let it through.
     * The clock starts anew in each test while the guards' times stay, so it is moved past them.
     */
    public static void tap(View view) {
        long now = SystemClock.elapsedRealtime();
        lastTap = Math.max(now, lastTap) + 2000;
        ShadowSystemClock.advanceBy(Duration.ofMillis(lastTap - now));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
