package cn.lanbedor.cztube.launch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * The host's part of running the app under Robolectric: the portal stand-in the app is pointed
 * at, and a main looper that is turned while the app's requests run on their own threads.
 */
public class AppHost {

    private static PortalServer portal;

    /** Starts the portal stand-in once and points RetrofitHelper's two settings at it. */
    public static synchronized PortalServer portal() {
        if (portal == null) {
            portal = PortalServer.start(0, new File("stubs/portal/data"));
            System.setProperty("cztube.api_base_url", portal.baseUrl());
            System.setProperty("cztube.api_xml_url", portal.baseUrl());
        }
        return portal;
    }

    /** Turns the main looper, 50 ms of its clock at a time, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
