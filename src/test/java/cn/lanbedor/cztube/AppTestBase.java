package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.fragment.MainMyselfFragment;
import cn.lanbedor.cztube.launch.AppHost;
import cn.lanbedor.cztube.network.RetrofitHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Runs the app as a user does: from its launcher activity, against the portal stand-in, one
 * screen after another as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PortalServer portal;

    /** The app's own HTTP client while a test answers some of its requests itself. */
    private static OkHttpClient appClient;

    @Before
    public void resetApp() {
        portal = AppHost.portal();
        // a new install: GlobleData's statics outlive the test's application
        GlobleData.g_session = "";
        GlobleData.g_authType = 0;
        GlobleData.g_phone = "";
        GlobleData.g_expiredTime = 0;
        GlobleData.g_fcmlock = false;
        GlobleData.g_childlock = false;
        MainActivity.selfRestartAppCount = 0;
        // the host's media: every address plays for one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Until restoreRequests or the test's end, the app's requests whose address holds urlPart get
     * this reply instead of the portal's.
     */
    protected static void answerRequests(String urlPart, String reply) throws Exception {
        intercept(urlPart, chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(null, reply)).build());
    }

    /** As answerRequests, failing as a dropped connection does, with no message. */
    protected static void failRequests(String urlPart) throws Exception {
        intercept(urlPart, chain -> {
            throw new IOException();
        });
    }

    /** As answerRequests, holding the requests until the returned latch is counted down. */
    protected static CountDownLatch holdRequests(String urlPart) throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        intercept(urlPart, chain -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        return release;
    }

    private static void intercept(String urlPart, Interceptor interceptor) throws Exception {
        Field field = clientField();
        if (appClient == null)
            appClient = (OkHttpClient) field.get(null);
        field.set(null, appClient.newBuilder().addInterceptor(chain -> chain.request().url().toString().contains(urlPart)
                ? interceptor.intercept(chain) : chain.proceed(chain.request())).build());
    }

    @After
    public void restoreRequests() throws Exception {
        if (appClient == null)
            return;
        clientField().set(null, appClient);
        appClient = null;
    }

    /** RetrofitHelper's shared client, which every service getter hands to Retrofit. */
    private static Field clientField() throws Exception {
        Field field = RetrofitHelper.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        return field;
    }

    /** Starts the launcher activity and returns the main screen it opens, consent given or not. */
    protected MainActivity startApp(boolean agreePrivacy) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        MainActivity main = next(MainActivity.class);
        if (agreePrivacy)
            tap(main, R.id.btn_agree);
        return main;
    }

    /** The screen the app started last, created and resumed. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Intent nextIntent() {
        waitUntil("a screen to open", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(String what, BooleanSupplier condition) {
        AppHost.waitUntil(what, condition);
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** The view of the main screen's page of this type (its ids repeat the tab bar's). */
    protected static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps a view of the me tab. */
    protected static void tapMe(MainActivity main, int id) {
        page(main, MainMyselfFragment.class).findViewById(id).performClick();
    }

    /** Another client of the portal's account API, acting on the same accounts. */
    protected static String portalApi(String query) throws Exception {
        try (InputStream in = new URL(AppHost.portal().baseUrl() + "api4.aspx?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The privacy panel keeps the width of its frame, whichever text it shows. */
    protected static void assertPrivacyPanelFillsItsFrame(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass
        View panel = (View) screen.findViewById(R.id.btn_agree).getParent().getParent();
        int frame = ((View) panel.getParent()).getWidth();
        assertTrue(frame > 0);
        assertEquals(frame, panel.getWidth());
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in with this device (the "本机" button) and waits for the login screen to close. */
    protected void loginDevice() {
        LoginMobileActivity login = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        tap(login, R.id.imageView3);
        waitUntil("the device login", login::isFinishing);
    }
}
