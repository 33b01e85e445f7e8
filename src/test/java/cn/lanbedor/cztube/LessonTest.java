/*
 * Tests the lesson list screen and the me tab. The list shows favourites when opened from item_4
 * and recent plays from item_2. Rows open their course, and delete mode swaps each row's watch
 * link for a select box, with select-all, cancel and delete acting on GlobleData's lists. The me
 * tab tests cover the login entry, VIP text, recent and favourite tiles, and the avatar, checked
 * after the tab is reselected or the app comes back to it. The last list test passes null to the
 * adapter's setters and expects an empty list.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static cn.lanbedor.cztube.SearchTest.details;
import static cn.lanbedor.cztube.SearchTest.rowNames;
import static cn.lanbedor.cztube.SearchTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.fragment.MainMyselfFragment;
import cn.lanbedor.cztube.fragment.adapter.LessonListAdapter;
import cn.lanbedor.cztube.launch.AppHost;
import cn.lanbedor.cztube.utils.DeviceUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

/** The lesson lists (favourites and recent plays) and the me tab. */
public class LessonTest extends AppTestBase {

    @Test
    public void favouritesOpenDetailsAndDeleteTheSelectedRows() {
        // Added as 3, 8, 11 and listed newest first, so row 0 is lid 11, row 1 is lid 8, and row 2
        // is lid 3.
        for (String lid : new String[]{"3", "8", "11"})
            GlobleData.addCollectLid(lid);
        LessonActivity lessons = openLessons(startApp(true), R.id.item_4);
        assertEquals("我的收藏", text(lessons, R.id.title));
        assertEquals(List.of("古诗启蒙", "拼音乐园", "认识数字"), rowNames(lessons));
        clickRow(lessons, 1);
        details(nextIntent(), "8");

        // tapFrame lets the slide start; in delete mode each row shows item_delete and hides
        // item_go_video.
        tapFrame(lessons, R.id.item_banner_delete);
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.id_deleteview).getVisibility());
        assertDeleteMode(lessons, true);
        // In delete mode a row click selects row 0, lid 11, instead of opening it; delete leaves
        // ["8", "3"].
        clickRow(lessons, 0);
        tap(lessons, R.id.btn_delete);
        assertArrayEquals(new String[]{"8", "3"}, GlobleData.getCollections());
        assertEquals(List.of("拼音乐园", "认识数字"), rowNames(lessons));
        // out of delete mode the rows show "观看 >" again and open their course
        assertDeleteMode(lessons, false);
        clickRow(lessons, 1);
        details(nextIntent(), "3");
    }

    @Test
    public void recentPlaysShowEpisodesCancelKeepsSelectAllDeletes() {
        // Lid 2 added twice keeps only "2-4" at the front, and the row text shows that cid as the
        // episode watched.
        GlobleData.addRecentLid("2", "3");
        GlobleData.addRecentLid("6", "1");
        GlobleData.addRecentLid("2", "4");
        LessonActivity lessons = openLessons(startApp(true), R.id.item_2);
        ListView list = lessons.findViewById(android.R.id.list);
        assertEquals("最近播放", text(lessons, R.id.title));
        assertEquals(List.of("小动物故事会", "趣味手工"), rowNames(lessons));
        assertEquals(List.of("看到第4集", "看到第1集"), texts(list, R.id.item_col_3_txt));

        tapFrame(lessons, R.id.item_banner_delete);
        // Selecting row 0, then select-all, then cancel removes nothing and ends delete mode.
        clickRow(lessons, 0);
        tap(lessons, R.id.item_all_radio);
        tap(lessons, R.id.btn_cancel);
        assertArrayEquals(new String[]{"2-4", "6-1"}, GlobleData.getRecentLids());
        assertDeleteMode(lessons, false);

        // select-all starts cleared the next time: one tap selects every row
        tapFrame(lessons, R.id.item_banner_delete);
        // Select-all starts cleared in this second delete mode, so one tap selects both rows and
        // delete leaves nothing.
        tap(lessons, R.id.item_all_radio);
        tap(lessons, R.id.btn_delete);
        assertEquals(0, GlobleData.getRecentLids().length);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void favouriteTakenOffInDetailsLeavesTheListOnReturn() {
        GlobleData.addCollectLid("7");
        MainActivity main = startApp(true);
        loginDevice();
        LessonActivity lessons = openLessons(main, R.id.item_4);
        ListView list = lessons.findViewById(android.R.id.list);
        ImageView picture = list.getChildAt(0).findViewById(R.id.item_col_1_img);
        // the row's picture is in, so nothing else lays the list out again
        waitUntil("the course picture", () -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.loading_s);
        clickRow(lessons, 0);
        // Un-collecting lid 7 on the details screen empties the favourites before the list screen
        // resumes.
        tap(next(VideoDetailsRecycleActivity.class), R.id.tag_2);
        assertEquals(0, GlobleData.getCollections().length);
        returnTo(lessons);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void meTabShowsLoginEntryDefaultsVipTextAndOpensScreens() {
        MainActivity main = startApp(true);
        View me = meTab(main);
        // Logged out, item_6 (the login entry) is shown and the tab uses its default name, head
        // picture and hidden recent and favourite sections.
        assertEquals(View.VISIBLE, me.findViewById(R.id.item_6).getVisibility());
        assertEquals("未登录", text(me, R.id.item_1_txt));
        assertEquals("哈利", text(me, R.id.text1));
        assertEquals(R.drawable.ic_myhead, shadowOf(((ImageView) me.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, me.findViewById(R.id.id_recent).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.id_collect).getVisibility());
        me.findViewById(R.id.item_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextIntent().getComponent().getClassName());
        me.findViewById(R.id.item_1).performClick();
        assertEquals(VipActivity.class.getName(), nextIntent().getComponent().getClassName());

        me.findViewById(R.id.item_6_click).performClick();
        LoginMobileActivity login = next(LoginMobileActivity.class);
        tap(login, R.id.imageView3);
        waitUntil("the device login", login::isFinishing);
        // After the device login, resuming the main screen hides the login entry and shows the
        // no-VIP text.
        returnTo(main);
        assertEquals(View.GONE, me.findViewById(R.id.item_6).getVisibility());
        assertEquals("未订购VIP", text(me, R.id.item_1_txt));
        // a VIP read later shows its days left when the tab is selected again
        GlobleData.g_expiredTime = System.currentTimeMillis() / 1000 + 10 * 86400 - 60;
        // Switching to another tab and back to item_3 makes the me tab read the new expiry.
        tap(main, R.id.item_1);
        meTab(main);
        assertEquals("还剩余10天", text(me, R.id.item_1_txt));
    }

    @Test
    public void meTabShowsUpToFourRecentAndFavouriteTiles() {
        // Recent plays newest first: 11-2, 7-3, 5-4, 3-1, 1-2. The count shows 5, but only four
        // tiles show, and tile 3_2 is lid 7 with cid 3.
        for (String lidCid : new String[]{"1-2", "3-1", "5-4", "7-3", "11-2"})
            GlobleData.addRecentLid(lidCid.split("-")[0], lidCid.split("-")[1]);
        // Favourites newest first are 10 then 4, so tile 5_2 opens lid 4, and the third tile is
        // hidden.
        GlobleData.addCollectLid("4");
        GlobleData.addCollectLid("10");
        View me = meTab(startApp(true));

        assertEquals("5", text(me, R.id.id_recent_count));
        assertEquals("春晓", text(me, R.id.item_3_1_txt));
        assertEquals("数字1到5", text(me, R.id.item_3_4_txt));
        me.findViewById(R.id.item_3_2).performClick();
        assertEquals("3", details(nextIntent(), "7").getStringExtra("cid"));

        assertEquals("2", text(me, R.id.id_collect_count));
        assertEquals("儿童画画课", text(me, R.id.item_5_1_txt));
        assertEquals("英语字母歌", text(me, R.id.item_5_2_txt));
        assertEquals(View.INVISIBLE, me.findViewById(R.id.item_5_3).getVisibility());
        me.findViewById(R.id.item_5_2).performClick();
        details(nextIntent(), "4");
    }

    @Test
    public void listsSetToNoEntriesAreDrawnEmpty() {
        GlobleData.addCollectLid("3");
        LessonActivity lessons = openLessons(startApp(true), R.id.item_4);
        ListView list = lessons.findViewById(android.R.id.list);
        LessonListAdapter adapter = (LessonListAdapter) list.getAdapter();
        assertEquals(1, rowNames(lessons).size());
        // Each setter given null empties the list, and given an array shows one row per entry.
        adapter.setCollectListData(null);
        assertEquals(0, rowNames(lessons).size());

        adapter.setRecentListData(new String[]{"2-1"});
        assertEquals(1, rowNames(lessons).size());
        adapter.setRecentListData(null);
        assertEquals(0, rowNames(lessons).size());

        adapter.setCommonListData(new String[]{"3"});
        assertEquals(1, rowNames(lessons).size());
        adapter.setCommonListData(null);
        assertEquals(0, rowNames(lessons).size());
    }

    @Test
    public void meTabAvatarGoesBackToTheDefaultLook() {
        // An avatar from the portal is shown first; clearing the url and coming back must restore
        // the default 10dp margins and drop the background.
        GlobleData.g_headimgurl = AppHost.portal().baseUrl() + "img/course1.png";
        MainActivity main = startApp(true);
        ImageView head = meTab(main).findViewById(R.id.imageView1);
        GlobleData.g_headimgurl = "";
        returnTo(main);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) head.getLayoutParams();
        assertEquals(DeviceUtils.dp2px(main, 10), params.topMargin);
        assertEquals(DeviceUtils.dp2px(main, 10), params.leftMargin);
        assertNull(head.getBackground());
    }

    private static View meTab(MainActivity main) {
        // item_3 selects the me tab, whose fragment view is then returned.
        tap(main, R.id.item_3);
        return page(main, MainMyselfFragment.class);
    }

    /** Opens a lesson list from the me tab (item_2 recent plays, item_4 favourites). */
    private LessonActivity openLessons(MainActivity main, int rowId) {
        // item_2 opens recent plays and item_4 favourites.
        meTab(main).findViewById(rowId).performClick();
        return next(LessonActivity.class);
    }

    /**
     * Each row's click target is its id_click view, not the row itself.
     */
    private static void clickRow(LessonActivity lessons, int row) {
        ((ListView) lessons.findViewById(android.R.id.list)).getChildAt(row).findViewById(R.id.id_click).performClick();
    }

    /** Taps, then turns one frame so the slide animation starts. */
    private static void tapFrame(Activity activity, int id) {
        tap(activity, id);
        // 50 ms of looper time is enough for the slide animation to begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void assertDeleteMode(LessonActivity lessons, boolean on) {
        ListView list = lessons.findViewById(android.R.id.list);
        // Idles first so that row visibility changes posted to the main looper are applied before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(on ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(R.id.item_delete).getVisibility());
            assertEquals(on ? View.GONE : View.VISIBLE, list.getChildAt(i).findViewById(R.id.item_go_video).getVisibility());
        }
    }

    /** The user comes back to this screen from one opened over it. */
    private static void returnTo(Activity screen) {
        // Pause then resume goes through the same callbacks as a return from a screen on top;
        // idling lets posted updates run.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
