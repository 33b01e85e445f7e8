/*
 * Checks the main screen's bottom tabs, its back-key exit bar and the privacy consent panel shown
 * when no consent is stored. Tests start MainActivity with startApp and move time on with idle,
 * which advances the main looper's clock instead of waiting in real time, so each delay and
 * animation step is reached exactly. assertSelectedTab compares the pager page and each tab
 * image's source resource with the screen's imgTabsResIds table. asset and prefs read the same
 * asset files and preferences the screen uses, so expected texts and counters come from the app's
 * own data.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.lanbedor.cztube.fragment.MainMyselfFragment;

import com.tencent.bugly.Bugly;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The main screen (tabs, pager, exit bar) and the privacy consent. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsSwitchThePagerAndTheirImagesFollow() {
        MainActivity main = startApp(true);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Three pages, the last of them the Me page that LoginTest opens.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(MainMyselfFragment.class, pager.getAdapter().instantiateItem(pager, 2).getClass());
        assertSelectedTab(main, 0);

        // item_3 selects page 2; each tap must swap the tab images as well as the page.
        tap(main, R.id.item_3);
        assertSelectedTab(main, 2);
        tap(main, R.id.item_2);
        assertSelectedTab(main, 1);
        tap(main, R.id.item_1);
        assertSelectedTab(main, 0);
    }

    @Test
    public void backShowsTheExitBarWhoseButtonCloses() {
        MainActivity main = startApp(true);
        View exitBar = main.findViewById(R.id.id_exitview);
        assertEquals(View.INVISIBLE, exitBar.getVisibility());
        // A second back press while the bar is showing must not restart or cancel it.
        pressBack(main);
        pressBack(main); // a second press while the bar shows changes nothing
        idle(Duration.ofMillis(3000));
        // 100 ms of presses plus 3000 ms: the bar is still shown 3.1 s after the first press and
        // hidden by 4.1 s.
        assertEquals(View.VISIBLE, exitBar.getVisibility());
        idle(Duration.ofMillis(1000));
        assertEquals(View.INVISIBLE, exitBar.getVisibility());
        assertFalse(main.isFinishing());

        // Once hidden, one back press shows the bar again, and its button finishes the screen.
        pressBack(main);
        assertEquals(View.VISIBLE, exitBar.getVisibility());
        tap(main, R.id.id_click);
        assertTrue(main.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the panel's width
    public void consentPanelShowsTextsAndAgreeIsStored() throws Exception {
        // Bugly.applicationContext is static and outlives a test, so it is cleared to show that
        // nothing sets it before consent.
        Bugly.applicationContext = null;
        MainActivity main = startApp(false);
        assertNotNull(main.findViewById(R.id.btn_agree));
        TextView content = main.findViewById(R.id.xq_content);
        assertEquals(View.GONE, content.getVisibility());

        tap(main, R.id.yszc);
        waitUntil("the privacy policy", () -> content.getVisibility() == View.VISIBLE);
        assertEquals(asset("yszc.txt"), content.getText().toString());
        assertPrivacyPanelFillsItsFrame(main);
        tap(main, R.id.yhxy);
        String agreement = asset("yhxy.txt");
        // The text switches after the tap, so the wait compares it with the agreement file rather
        // than checking visibility.
        waitUntil("the user agreement", () -> agreement.equals(content.getText().toString()));
        assertPrivacyPanelFillsItsFrame(main);

        // nothing is recorded or set up before consent
        assertEquals(0, prefs("app_safety_record").getInt("open_count", 0));
        assertNull(Bugly.applicationContext);

        idle(Duration.ofSeconds(1)); // reading
        tap(main, R.id.btn_agree);
        // Agreeing removes the panel from the view tree, so its button is no longer found.
        assertNull(main.findViewById(R.id.btn_agree));
        assertEquals(1, prefs("privacy_agree").getInt("privacy_agree", 0));
        assertEquals(1, prefs("app_safety_record").getInt("open_count", 0));
        assertEquals(RuntimeEnvironment.getApplication(), Bugly.applicationContext);
        assertFalse(main.isFinishing());

        // the next start finds the consent: no panel, and the open is counted
        assertNull(startApp(false).findViewById(R.id.btn_agree));
        // The open counter goes from 1 to 2, so each start after consent counts once.
        assertEquals(2, prefs("app_safety_record").getInt("open_count", 0));
    }

    @Test
    public void disagreeToastsAndCloses() {
        MainActivity main = startApp(false);
        tap(main, R.id.btn_disagree);
        assertEquals("请您同意隐私政策", latestToast());
        // The screen closes between 1.4 s and 1.6 s after the disagree tap.
        idle(Duration.ofMillis(1400));
        assertFalse(main.isFinishing());
        idle(Duration.ofMillis(200));
        assertTrue(main.isFinishing());
    }

    private static void assertSelectedTab(MainActivity main, int selected) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(selected, pager.getCurrentItem());
        int[] images = {R.id.item_1_img, R.id.item_2_img, R.id.item_3_img};
        for (int i = 0; i < 3; i++) {
            ImageView image = main.findViewById(images[i]);
            // Column 1 of imgTabsResIds is the selected image and column 0 the plain one; for tab
            // 2 selected, only item_3_img uses column 1.
            int expected = main.imgTabsResIds[i][i == selected ? 1 : 0];
            assertEquals(expected, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    /** The back key, then one frame so the slide animation starts. */
    private static void pressBack(MainActivity main) {
        main.onBackPressed();
        idle(Duration.ofMillis(50));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static String asset(String name) throws Exception {
        // The whole asset is read as UTF-8 so it can be compared with the shown text exactly.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
