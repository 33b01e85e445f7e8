/*
 * Starts each old screen with Robolectric.buildActivity after the app's own start and checks the
 * same GlobleData fields and portal answers as the current screens. Logins are made through
 * loginDevice or the old TongbuActivity, and the expiry each one stores is compared with the
 * portal's func=6 answer for the same session as decimal text. The video screen is moved on to its
 * next episode through DetailsTest.play, and request overrides are restored before that call.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.entity.activeui.ActiveUi2App;
import cn.lanbedor.cztube.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The old screens, declared in the manifest but opened by nothing in the app, started
 * directly after the app's own start. Their episode rows (VideoDetailsListAdapter) and price rows
 * (VipActivityAdapter) cast the context to the current screens and are not tapped here.
 */
public class OldScreensTest extends AppTestBase {

    @Test
    public void loginActivityLogsTheDeviceInAndMarksTheClaimedApps() throws Exception {
        startApp(true);
        // A device session must exist first so that app 202 can be claimed for it.
        loginDevice();
        assertEquals("0", portalApi("func=7&se=" + GlobleData.g_session + "&appid=202")); // 15 VIP days
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.imageView3);
        waitUntil("the device login", login::isFinishing);
        assertEquals("本机登录成功", latestToast());
        // The stored expiry must equal, as decimal text, what the portal reports for the new
        // session.
        assertEquals(portalApi("func=6&se=" + GlobleData.g_session), Long.toString(GlobleData.g_expiredTime));
        for (ActiveUi2App app : GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList())
            assertEquals(app.getId(), app.getId().equals("202") ? 2 : 1, app.getState());
    }

    @Test
    public void tongbuActivityChecksThePhoneThenLogsTheTvAccountIn() throws Exception {
        startApp(true);
        TongbuActivity tv = Robolectric.buildActivity(TongbuActivity.class).setup().get();
        TextView hint = tv.findViewById(R.id.hintText);
        ((EditText) tv.findViewById(R.id.editText)).setText("138000");
        tap(tv, R.id.imageView1);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("无效手机号码", hint.getText().toString());
        ((EditText) tv.findViewById(R.id.editText)).setText("13800000001");
        tap(tv, R.id.imageView1);
        waitUntil("the TV login", tv::isFinishing);
        assertEquals(3, GlobleData.g_authType);
        assertEquals(portalApi("func=6&se=" + GlobleData.g_session), Long.toString(GlobleData.g_expiredTime));
        // A lower bound only: the TV account's VIP runs more than 29 days from now.
        assertTrue(GlobleData.g_expiredTime > System.currentTimeMillis() / 1000 + 29 * 86400);
    }

    @Test
    public void videoDetailsActivityAsksForALoginThenPlaysAndGoesOnToTheNextEpisode() throws Exception {
        startApp(true);
        // The old details screen takes its album as the "lid" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("lid", "6");
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        assertEquals("趣味手工", text(details, R.id.album_name));
        assertEquals("折纸小船", text(details, R.id.video_title));
        tap(details, R.id.item_play);
        // With no login yet, play opens the go-to-login dialog instead of playing.
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_gologin_dialog).getVisibility());
        tap(details, R.id.item_login_end);
        LoginActivity login = next(LoginActivity.class);
        tap(login, R.id.imageView3);
        waitUntil("the device login", login::isFinishing);

        // With the func=4 request failing, play must still drop the start overlay and show the
        // HUD.
        failRequests("func=4&");
        tap(details, R.id.item_play);
        waitUntil("the overlay to go", () -> shown(details, R.id.video_start) == View.GONE);
        assertEquals(View.VISIBLE, shown(details, R.id.id_hud));
        restoreRequests();
        // Ending episode 6_1 moves the title to the album's next episode.
        DetailsTest.play(details, "6_1");
        waitUntil("the next episode", () -> text(details, R.id.video_title).equals("剪窗花"));
    }

    @Test
    public void vipActivityOneShowsTheTvAccountsExpiryAndNoPrices() throws Exception {
        startApp(true);
        TongbuActivity tv = Robolectric.buildActivity(TongbuActivity.class).setup().get();
        ((EditText) tv.findViewById(R.id.editText)).setText("13800000001");
        tap(tv, R.id.imageView1);
        waitUntil("the TV login", tv::isFinishing);
        VipActivityOne vip = Robolectric.buildActivity(VipActivityOne.class).setup().get();
        String expected = Utils.getFormatVipTill(Long.parseLong(portalApi("func=6&se=" + GlobleData.g_session)));
        // Only the prefix is fixed; the date depends on when the test runs.
        assertTrue(expected.startsWith("VIP有效期至 20"));
        waitUntil("the VIP text", () -> text(vip, R.id.text2).equals(expected));
        // A TV account gets no price list on this screen.
        assertEquals(View.GONE, vip.findViewById(R.id.layout_buy).getVisibility());
    }

    @Test
    public void vipActivity2998ShowsNotLoggedInAndItsBuyButtonAsksTheParentFirst() {
        startApp(true);
        VipActivity2998 vip = Robolectric.buildActivity(VipActivity2998.class).setup().get();
        waitUntil("the VIP text", () -> text(vip, R.id.text2).equals("未登录"));
        RecyclerView rows = vip.findViewById(R.id.layout_buy);
        // Row 1 of the price list holds the buy button; its holder exists only after layout.
        waitUntil("the buy row", () -> rows.findViewHolderForAdapterPosition(1) != null);
        View buy = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_item);
        tap(buy);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.layout_parentcheck_dialog).getVisibility());
        // The parent check asks a sum of two random whole numbers, so only its form is matched.
        assertTrue(text(vip, R.id.pck_question).matches("家长身份验证: \\d+\\+\\d+=\\?"));
    }
}
