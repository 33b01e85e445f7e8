/*
 * Drives the course details screen end to end under Robolectric. Each test starts the app through
 * the base class helpers, opens an album from a home grid cell or the me tab, and checks
 * collecting, playing, moving on to the next episode, full screen, and the gates of login, child
 * lock, VIP and TV purchase. openFromHome and open build the details activity from the next
 * started intent and keep its controller in a shared field, so later configuration changes and
 * teardown act on the screen opened last. play taps play, waits for the address overlay, then
 * reads the player's private media player by reflection to compare its source with the signed
 * portal address.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.fragment.MainHomeFragment;
import cn.lanbedor.cztube.launch.AppHost;
import cn.lanbedor.cztube.mdplayer.MDPlayer;
import cn.lanbedor.cztube.utils.Utils;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The course details screen (VideoDetailsRecycleActivity) and its player. */
public class DetailsTest extends AppTestBase {

    /**
     * Controller of the details activity built by the latest call to open. A test that opens
     * several screens can only reach the last one through it, so configurationChange and destroy
     * apply to that screen.
     */
    private ActivityController<VideoDetailsRecycleActivity> controller;

    @Test
    public void aCourseFromHomeIsCollectedPlayedFromThePortalAndGoesOnToTheNextEpisode() throws Exception {
        // Device login first, so play is not stopped by the login dialog the way it is in
        // playGatesLoginThenChildLockThenVip.
        MainActivity main = startApp(true);
        loginDevice();
        VideoDetailsRecycleActivity details = openFromHome(main, 0, 1); // 趣味手工, all free
        assertEquals("折纸小船", text(details, R.id.video_title));

        // tag_2 toggles the collection. The first tap adds lid 6 and swaps the icon to
        // ic_btn_col_2, and the later tap removes it and brings back ic_btn_col_1.
        tap(details, R.id.tag_2);
        assertArrayEquals(new String[] {"6"}, GlobleData.getCollections());
        ImageView collect = details.findViewById(R.id.id_collect);
        assertEquals(R.drawable.ic_btn_col_2, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // Episode 1 played to its end moves the screen on to episode 2 and shows the hud again.
        // Recent plays then hold only "6-2" because they keep one lid-cid entry per album.
        play(details, "6_1");
        waitUntil("the next episode", () -> text(details, R.id.video_title).equals("剪窗花"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.id_hud).getVisibility());
        assertArrayEquals(new String[] {"6-2"}, GlobleData.getRecentLids());

        tap(details, R.id.tag_2);
        assertFalse(GlobleData.existCollectLid("6"));
        assertEquals(R.drawable.ic_btn_col_1, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // the phone turned while playing: the player fills the screen; back first leaves full
        // screen and shows 播放 again, which plays again
        play(details, "6_2");
        // Copies the live configuration so only the orientation differs; the controller hands it
        // to the running activity, and the player goes full screen while the episode list is
        // hidden.
        Configuration land = new Configuration(details.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        MDPlayer mdPlayer = details.findViewById(R.id.playerView);
        assertTrue(mdPlayer.isFullScreen);
        assertEquals(View.GONE, details.findViewById(R.id.videolist).getVisibility());
        // The first back only leaves full screen, asks for portrait again and shows the hud. After
        // playing again, the second back finishes the screen.
        details.onBackPressed();
        assertFalse(mdPlayer.isFullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, details.getRequestedOrientation());
        assertEquals(View.VISIBLE, details.findViewById(R.id.id_hud).getVisibility());
        play(details, "6_2");
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void aFailedAddressRequestShowsPlayAgainAndAScreenLeftBeforeTheReplyIgnoresIt() throws Exception {
        MainActivity main = startApp(true);
        loginDevice();
        VideoDetailsRecycleActivity details = openFromHome(main, 0, 1);
        // The address request (func=4) fails, so the overlay goes away and the hud offers play
        // again; play then works once requests are restored.
        failRequests("func=4&");
        tap(details, R.id.item_play);
        waitUntil("the overlay to go", () -> shown(details, R.id.video_start) == View.GONE);
        assertEquals(View.VISIBLE, shown(details, R.id.id_hud));
        restoreRequests();
        play(details, "6_1");

        // back before the portal sends the address
        CountDownLatch reply = holdRequests("func=4&");
        tap(details, R.id.item_play);
        details.onBackPressed();
        controller.pause().stop().destroy();
        reply.countDown();
        // One-element array so the lambda can count. The condition only turns true after 40
        // checks, which gives the released reply time to arrive.
        int[] turns = {0};
        waitUntil("the reply to have come", () -> ++turns[0] >= 40);
        // The info text still ends with the "preparing the address" message, which shows the
        // destroyed screen did nothing with the reply.
        assertTrue("the gone screen handled no reply", text(details, R.id.video_start_info).endsWith("准备解析视频地址..."));
    }

    @Test
    public void playGatesLoginThenChildLockThenVip() {
        MainActivity main = startApp(true);
        // No login yet, so the first gate to pass is login.
        VideoDetailsRecycleActivity details = openFromHome(main, 0, 0); // 快乐识字: episode 1 free, 2+ paid
        View loginDialog = details.findViewById(R.id.layout_gologin_dialog);
        // Without a session, play only shows the login dialog. item_login_end opens the phone
        // login screen, where imageView3 does the device login.
        tap(details, R.id.item_play);
        assertEquals(View.VISIBLE, loginDialog.getVisibility());
        tap(details, R.id.item_login_end);
        LoginMobileActivity login = next(LoginMobileActivity.class);
        tap(login, R.id.imageView3);
        waitUntil("the device login", login::isFinishing);

        // The settings screen is built on its own. switch2 turns the child lock on, so play gives
        // the lock toast and no overlay. The second tap turns the lock off again.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.switch2);
        tap(details, R.id.item_play);
        assertEquals("设置开启了儿童锁，禁止播放", latestToast());
        assertEquals(View.GONE, details.findViewById(R.id.video_start).getVisibility());
        tap(settings, R.id.switch2);

        // Episode 1 is labelled free and episode 2 has no label, so it is paid. Choosing it
        // without VIP changes the title but adds no recent play.
        assertEquals("免费", label(details, 1));
        assertEquals("", label(details, 2));
        chooseEpisode(details, 2);
        assertEquals("山石田土", text(details, R.id.video_title));
        assertNull("a paid episode without VIP is no recent play", GlobleData.getRecentLids());
        // A paid episode without VIP shows the VIP dialog instead of the overlay, and item_vip_end
        // starts VipActivity.
        tap(details, R.id.item_play);
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_govip_dialog).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.video_start).getVisibility());
        tap(details, R.id.item_vip_end);
        assertEquals(VipActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void aVipAccountPlaysPaidEpisodesAndTheNextOneFollows() throws Exception {
        startApp(true);
        loginDevice();
        // Portal call with the session and a code that makes the account VIP. Only the restart
        // below reads the new expiry.
        portalApi("func=8&se=" + GlobleData.g_session + "&code=CZVIP90");
        MainActivity main = startApp(false); // the app started again reads the VIP expiry
        VideoDetailsRecycleActivity details = openFromHome(main, 0, 0);
        // With VIP the album title gets its VIP suffix and episodes lose the free label.
        assertEquals("快乐识字 (会员开通中) ", albumTitle(details));
        assertEquals("no free labels for a VIP", "", label(details, 1));
        chooseEpisode(details, 2);
        // Paid episode 2 plays and runs on into episode 3, which becomes the newest recent entry
        // "5-3".
        play(details, "5_2");
        waitUntil("the next paid episode", () -> text(details, R.id.video_title).equals("人口手足"));
        assertEquals("5-3", GlobleData.getRecentLids()[0]);
    }

    @Test
    public void aTvAccountPlaysWhatItBoughtOnlyWhileTheBuyHolds() throws Exception {
        MainActivity main = startApp(true);
        loginTv("13800000002"); // no VIP; lid 9 bought, lid 12 bought with an expiry now past
        // Cell row 1, column 1 is lid 9, which the account bought, so the title carries the
        // TV-bought suffix and paid episode 2 plays.
        VideoDetailsRecycleActivity bought = openFromHome(main, 1, 1); // lid 9
        assertEquals("英语情景对话 (TV已购)", albumTitle(bought));
        chooseEpisode(bought, 2);
        play(bought, "9_2");
        bought.onBackPressed();
        // lid 12: its buy has expired; lid 10: not in the purchases at all
        for (int[] cell : new int[][] {{2, 1}, {1, 2}}) {
            VideoDetailsRecycleActivity other = openFromHome(main, cell[0], cell[1]);
            chooseEpisode(other, 2);
            tap(other, R.id.item_play);
            assertEquals(View.VISIBLE, other.findViewById(R.id.layout_govip_dialog).getVisibility());
            other.onBackPressed();
        }
    }

    @Test
    public void anEpisodeResumedFromRecentPlaysIsFollowedByTheOneAfterIt() throws Exception {
        MainActivity main = startApp(true);
        loginDevice();
        VideoDetailsRecycleActivity details = openFromHome(main, 0, 1);
        // Choosing free episode 2 records "6-2" as a recent play, which the restarted me tab shows
        // as its first tile.
        chooseEpisode(details, 2);
        details.onBackPressed();
        main = startApp(false);
        tapMe(main, R.id.item_3_1);
        VideoDetailsRecycleActivity resumed = open();
        assertEquals("剪窗花", text(resumed, R.id.video_title));
        // Episode 2 played to its end moves on to episode 3, so a resumed episode follows on just
        // like one chosen in the list.
        play(resumed, "6_2");
        waitUntil("the episode to end", () -> resumed.findViewById(R.id.id_hud).getVisibility() == View.VISIBLE);
        assertEquals("纸盘动物", text(resumed, R.id.video_title));
    }

    // ---- helpers ----

    private VideoDetailsRecycleActivity openFromHome(MainActivity main, int row, int col) {
        // The home list has the banner at 0, quick keywords at 1 and age entries at 2, so age row
        // r is at position 3 + r.
        RecyclerView rows = page(main, MainHomeFragment.class).findViewById(R.id.selection_recycler);
        rows.scrollToPosition(3 + row);
        waitUntil("the age row", () -> rows.findViewHolderForAdapterPosition(3 + row) != null);
        // The click goes to the image's parent, the cell container, not the image itself.
        int[] cells = {R.id.item_col_1_img, R.id.item_col_2_img, R.id.item_col_3_img};
        ((View) rows.findViewHolderForAdapterPosition(3 + row).itemView.findViewById(cells[col]).getParent()).performClick();
        return open();
    }

    private VideoDetailsRecycleActivity open() {
        // The details intent is the one the last click started; setup takes the activity through
        // create, start and resume.
        controller = Robolectric.buildActivity(VideoDetailsRecycleActivity.class, nextIntent()).setup();
        return controller.get();
    }

    /** Row 0 of the episode list describes the album, row n is episode n. */
    private static View row(VideoDetailsRecycleActivity details, int position) {
        // Waits until the list has bound the holder at this position, because rows are laid out
        // only after the adapter gets its data.
        RecyclerView list = details.findViewById(R.id.videolist);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void chooseEpisode(VideoDetailsRecycleActivity details, int cid) {
        // Tapping text2 of row n selects episode n, and its title replaces the one shown.
        tap(row(details, cid).findViewById(R.id.text2));
    }

    private static String label(VideoDetailsRecycleActivity details, int cid) {
        // text3 is "免费" for a free episode and empty for a paid one or for any episode under VIP.
        return ((TextView) row(details, cid).findViewById(R.id.text3)).getText().toString();
    }

    private static String albumTitle(VideoDetailsRecycleActivity details) {
        return ((TextView) row(details, 0).findViewById(R.id.album_name)).getText().toString();
    }

    /** Taps play and checks the player plays the portal's address for the video, signed. */
    static void play(Activity details, String video) throws Exception {
        // The overlay must report the address as done and be gone before the player is checked.
        tap(details, R.id.item_play);
        View overlay = details.findViewById(R.id.video_start);
        waitUntil("the video to be prepared", () -> text(details, R.id.video_start_info).endsWith("视频地址解析【完毕】")
                && overlay.getVisibility() == View.GONE);
        // MDPlayer keeps its MediaPlayer in a private field, read here by reflection to get its
        // Robolectric shadow.
        Field field = MDPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field.get(details.findViewById(R.id.playerView)));
        String se = GlobleData.g_session;
        // For video "6_1" and session S this is baseUrl + "video/6_1.mp4?video=6_1&se=S&vs=" +
        // MD5(S + "6_1" + "cztube").
        String url = AppHost.portal().baseUrl() + "video/" + video + ".mp4?video=" + video + "&se=" + se + "&vs=" + Utils.getMD5(se + video + "cztube");
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        // Besides the source, the player must have been started, not only prepared.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    /** Logs in a TV account the way the app does: login screen, TV button, phone, sync button. */
    private void loginTv(String phone) {
        // imageView4 is the TV button; the sync screen takes the phone, and the login ends when
        // that screen finishes.
        LoginMobileActivity login = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        tap(login, R.id.imageView4);
        TongbuRecycleActivity tv = next(TongbuRecycleActivity.class);
        LoginTest.typeAndSync(tv, phone);
        waitUntil("the TV login", tv::isFinishing);
    }

}
