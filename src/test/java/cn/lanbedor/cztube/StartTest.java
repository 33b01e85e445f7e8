/*
 * Checks the start through SplashActivity. It covers loading portal data into GlobleData, the
 * toast and quit when the network or a request fails, restoring a stored session with its VIP
 * expiry and phone, and MainActivity relaunching the splash once home data is gone.
 * startApp(false) acts as a fresh start on top of earlier state. failRequests makes chosen portal
 * requests fail, matched by a file name or a query fragment.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.lanbedor.cztube.common.GlobleData;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start through SplashActivity. */
public class StartTest extends AppTestBase {

    @Test
    public void splashFillsGlobleDataFromThePortalThenOpensTheMainScreen() {
        startApp(false);
        assertEquals(12, GlobleData.g_courseDatas.size());
        assertEquals(12, GlobleData.g_searchCourseDatas.size());
        assertEquals(4, GlobleData.g_albumDatas.get("2").getAlbumVideoDatasList().size());
        assertEquals(3, GlobleData.g_homeUiInfo.getBanners().size());
        assertEquals(5, GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().size());
        // Image URLs must point at the portal the test runs against.
        assertTrue(GlobleData.g_netImageSet.getKvImages().get("andvip1").startsWith(portal.baseUrl()));
        assertEquals(3, GlobleData.g_pushMsgSet.getMessages().size());
        assertEquals(32, GlobleData.g_uuid.length());
    }

    @Test
    public void withoutNetworkTheSplashToastsAndQuits() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device looks offline to the splash.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of looper time let the splash's check, toast and finish all run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("启动失败 请检查网络连接", latestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedStartRequestToastsAndQuits() throws Exception {
        failRequests("home_ui_data.json"); // an error without a message
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The request fails asynchronously, so the test polls until the splash finishes.
        waitUntil("the splash to quit", splash::isFinishing);
        assertEquals("启动失败 请重新打开应用", latestToast());
    }

    @Test
    public void aStoredSessionStillOpensTheMainScreenWhenItsVipOrPhoneRequestFails() throws Exception {
        startApp(true);
        loginDevice();
        // Each pass fails one query, VIP with func=6 or phone with func=2, and restarts.
        // startApp(false) must still reach the main screen.
        for (String func : new String[] {"func=6&", "func=2&"}) {
            failRequests(func);
            startApp(false);
        }
    }

    @Test
    public void aStoredSessionIsKeptAndItsVipExpiryAndPhoneAreRead() throws Exception {
        startApp(true);
        loginDevice();
        String session = GlobleData.g_session;
        portalApi("func=3&se=" + session + "&pnum=13711112222");
        // The code is redeemed on the server, so the restart must read an expiry more than six
        // days ahead.
        portalApi("func=8&se=" + session + "&code=CZVIP7");
        // the app starts again: only what it stored survives
        GlobleData.g_session = "";
        GlobleData.g_phone = "";
        GlobleData.g_expiredTime = 0;
        startApp(false);
        assertEquals(session, GlobleData.g_session);
        assertEquals("13711112222", GlobleData.g_phone);
        assertTrue(GlobleData.g_expiredTime > System.currentTimeMillis() / 1000 + 6 * 86400);
    }

    @Test
    public void theMainScreenWithoutHomeDataRelaunchesTheApp() {
        startApp(false);
        GlobleData.g_homeUiInfo = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Without home data, MainActivity starts SplashActivity again and counts the restart.
        assertEquals(SplashActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertNotEquals(0, MainActivity.selfRestartAppCount);
    }
}
