/*
 * Robolectric tests drive the main screen's second tab as a user does, through AppTestBase: start
 * the app, tap the tab, log in, and read the rows of its recycler. Other apps are installed into
 * the shadow package manager, and the row, tile and state helpers find an app's cell by its place
 * in the list. Claims are checked in the app's state and through a second client of the portal's
 * account API.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.entity.activeui.ActiveUi2;
import cn.lanbedor.cztube.entity.activeui.ActiveUi2App;
import cn.lanbedor.cztube.fragment.MainActiveFragment;
import cn.lanbedor.cztube.fragment.adapter.ActiveAppListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The active tab, the second page of the main screen. */
public class ActiveTest extends AppTestBase {

    @Test
    public void theTabShowsTheOfferAndAfterALoginOpensAnInstalledApp() throws Exception {
        MainActivity main = startApp(true);
        tap(main, R.id.item_2);
        // Rows 0 and 2 are pictures and row 1 a text heading; the app tiles start at row 3.
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.image_item).getVisibility());
        assertEquals("新用户福利", ((TextView) row(main, 1).findViewById(R.id.textview_item)).getText().toString());
        assertEquals(View.VISIBLE, row(main, 2).findViewById(R.id.image_item).getVisibility());
        for (int app = 1; app <= 5; app++)
            assertEquals("未登录", state(main, app));
        // The fifth app takes column 1 of row 4, so column 2 of that row stays invisible.
        assertEquals(View.INVISIBLE, row(main, 4).findViewById(R.id.item_col_2).getVisibility());

        tap(main, R.id.item_3);
        // item_3 opens the me tab; loginDevice then logs in through the login screen.
        loginDevice();
        tap(main, R.id.item_2);
        for (int app = 1; app <= 5; app++)
            assertEquals("打开", state(main, app));
        // Installed with a launcher activity, so tapping its tile starts that app, and nextIntent
        // reads the intent it sent.
        install("com.example.kids.abc", true);
        tile(main, 1, "").performClick();
        assertEquals("com.example.kids.abc", nextIntent().getComponent().getPackageName());
    }

    @Test
    public void missingAppsAreSentToAStoreAndWithoutASessionNothingOpens() throws Exception {
        MainActivity main = startApp(true);
        loginDevice();
        tap(main, R.id.item_2);
        tap(tile(main, 2, ""));
        // showedToast looks at every toast shown, latestToast only at the last, so both toasts are
        // checked in order.
        assertTrue(ShadowToast.showedToast("未安装此应用"));
        assertEquals("未安装腾讯应用宝", latestToast()); // no store app either

        tap(main, R.id.item_3);
        tapMe(main, R.id.item_setting);
        tap(next(SettingActivity.class), R.id.item_logout);
        // Takes the screen opened by the logout, so the check at the end sees only what the tile
        // tap starts.
        nextIntent();
        install("com.example.kids.abc", true);
        tap(main, R.id.item_2);
        tap(tile(main, 1, ""));
        assertEquals("未登录", latestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void anOfferedAppGivesItsVipDaysOnce() throws Exception {
        MainActivity main = startApp(true);
        loginDevice();
        // Index 2 of the list is the app shown in tile 3.
        ActiveUi2App math = (ActiveUi2App) GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList().get(2);
        math.setState(1); // as the old LoginActivity's app list marks an app not claimed yet
        install("com.example.kids.math", false);
        tap(main, R.id.item_2);
        assertEquals("领30天VIP", state(main, 3));
        tap(tile(main, 3, ""));
        waitUntil("the claim", () -> "成功领取".equals(latestToast()));
        // An expiry more than 29 days from now shows that the 30 days were added.
        waitUntil("the new expiry", () -> GlobleData.g_expiredTime > System.currentTimeMillis() / 1000 + 29 * 86400);
        assertEquals("已领取", state(main, 3));
        assertEquals("{203}", portalApi("func=10&se=" + GlobleData.g_session));

        // Resetting the state only on this side offers the claim again; the portal then refuses
        // it.
        math.setState(1);
        tap(tile(main, 3, ""));
        waitUntil("the refusal", () -> "已领取过了".equals(latestToast()));
    }

    @Test
    public void aTvAccountSeesTheHintInsteadOfTheApps() {
        startApp(true);
        tap(Robolectric.buildActivity(LoginMobileActivity.class).setup().get(), R.id.imageView4);
        TongbuRecycleActivity tv = next(TongbuRecycleActivity.class);
        ((RecyclerView) tv.findViewById(R.id.selection_recycler)).scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        type(tv, R.id.editText, "13800000001");
        tap(tv, R.id.imageView1);
        waitUntil("the TV login", tv::isFinishing);

        // No consent tap on this start.
        MainActivity main = startApp(false); // the next start, with the stored TV session
        tap(main, R.id.item_2);
        View page = page(main, MainActiveFragment.class);
        assertEquals(View.GONE, page.findViewById(R.id.selection_recycler).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hintText).getVisibility());
    }

    @Test
    public void activeDataWithoutAnAppListShowsNoAppRow() {
        MainActivity main = startApp(true);
        tap(main, R.id.item_2);
        ActiveUi2 second = GlobleData.g_activeUIInfo.getActiveUi2();
        GlobleData.g_activeUIInfo.setActiveUi2(new ActiveUi2(second.getActiveUi2Top(), null));
        RecyclerView list = page(main, MainActiveFragment.class).findViewById(R.id.selection_recycler);
        // A new adapter makes the list read the changed data again.
        list.setAdapter(new ActiveAppListAdapter(main, list));
        assertEquals(View.VISIBLE, row(main, 2).findViewById(R.id.image_item).getVisibility());
        assertEquals(View.GONE, row(main, 3).findViewById(R.id.applist_item).getVisibility());
    }

    private static View row(MainActivity main, int position) {
        RecyclerView list = page(main, MainActiveFragment.class).findViewById(R.id.selection_recycler);
        // A position is only laid out after scrolling and idling; otherwise findViewByPosition
        // returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** App n (1-based) of the portal's list, four to a row from position 3: its tile, or with "_txt" its state. */
    private static View tile(MainActivity main, int app, String part) {
        // App 6 gives column (5 % 4) + 1 = 2, so item_col_2, in row 3 + 5 / 4 = 4.
        String id = "item_col_" + ((app - 1) % 4 + 1) + part;
        return row(main, 3 + (app - 1) / 4).findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName()));
    }

    private static String state(MainActivity main, int app) {
        return ((TextView) tile(main, app, "_txt")).getText().toString();
    }

    /** The host installs another app, with or without a launcher activity. */
    private static void install(String pkg, boolean launchable) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // Only a MAIN/LAUNCHER filter makes a launch intent resolve for the package; without it
        // the app counts as installed but cannot be opened.
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addActivityIfNotPresent(main);
            pm.addIntentFilterForActivity(main, filter);
        }
    }
}
