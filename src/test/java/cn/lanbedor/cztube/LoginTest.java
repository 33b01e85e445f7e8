/*
 * Drives the login screens through Robolectric from the main screen's third tab and checks what
 * each login leaves in GlobleData's static fields and the "globle_data" preferences. Each test
 * starts the app with startApp and reaches LoginMobileActivity through openLoginFromMeTab. From
 * there it either taps the device button, or goes on to TongbuRecycleActivity, where typeAndSync
 * types a phone into row 2 of the list and taps its sync button. Portal replies are read back with
 * portalApi or overridden with answerRequests and holdRequests, and restoreRequests is called
 * before later steps need the usual replies. storeStalePurchases writes a purchase list and check
 * time that put the main screen's daily reload on either side of a day boundary.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.common.TVBuyInfo;
import cn.lanbedor.cztube.entity.activeui.ActiveUi2App;
import cn.lanbedor.cztube.fragment.MainMyselfFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The device login, the TV account and the daily TV purchase check. */
public class LoginTest extends AppTestBase {

    @Test
    public void theDeviceButtonLogsInWithThePortalSessionAndReadsTheVipExpiry() throws Exception {
        MainActivity main = startApp(true);
        LoginMobileActivity login = openLoginFromMeTab(main);
        tap(login, R.id.imageView1); // WeChat is not installed
        assertEquals("未安装微信客户端", latestToast());
        // The failed WeChat tap leaves the login screen open, so the same screen can still be used
        // for the device button.
        assertFalse(login.isFinishing());
        tap(login, R.id.imageView3);
        waitUntil("the device login", login::isFinishing);
        assertEquals("本机登录成功", latestToast());
        // The first session is kept to check that the second device login gets a different one.
        String first = GlobleData.g_session;
        assertEquals("0", portalApi("func=6&se=" + first)); // a session the portal knows, no VIP yet
        assertEquals(0, GlobleData.g_authType);
        assertEquals("", GlobleData.g_phone);
        // After a device login with no claims, every app of the second activity area reports state
        // 3.
        for (ActiveUi2App app : GlobleData.g_activeUIInfo.getActiveUi2().getActiveUi2AppList())
            assertEquals(3, app.getState());

        // the same device account claims 7 VIP days elsewhere; the next device login reads them
        assertEquals("0", portalApi("func=7&se=" + first + "&appid=201"));
        login = openLoginFromMeTab(main);
        tap(login, R.id.imageView3);
        waitUntil("the second device login", login::isFinishing);
        // A fresh session shows that the 7 days read below came with the device account, not with
        // the first session.
        assertFalse(first.equals(GlobleData.g_session));
        // assertAbout passes when the expiry is within 120 s of now plus 7 × 86400 = 604800 s.
        assertAbout(7, GlobleData.g_expiredTime);
    }

    @Test
    public void aRefusedOrAbandonedDeviceLoginLeavesNoUserTagOrSession() throws Exception {
        MainActivity main = startApp(true);
        // With func=1 requests answered by err:1, the device login must end in the failure toast
        // and save no user tag.
        answerRequests("func=1&", "err:1");
        LoginMobileActivity login = openLoginFromMeTab(main);
        tap(login, R.id.imageView3);
        waitUntil("the login to end", login::isFinishing);
        assertEquals("本机登录失败", latestToast());
        // getString with a null default returns null only when the key is absent, so even an empty
        // tag would fail here.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("globle_data", Context.MODE_PRIVATE)
                .getString("user_tag", null));
        restoreRequests();

        // the screen is closed before the portal answers
        CountDownLatch reply = holdRequests("func=1&");
        // The screen is built directly so that its controller can be driven through pause, stop
        // and destroy.
        ActivityController<LoginMobileActivity> leaving = Robolectric.buildActivity(LoginMobileActivity.class).setup();
        tap(leaving.get(), R.id.imageView3);
        leaving.pause().stop().destroy();
        reply.countDown();
        // A one-slot array is the counter the lambda may change; the condition turns true only on
        // the 40th check, giving the late reply that many polls to arrive and be handled.
        int[] turns = {0};
        waitUntil("the reply to have come", () -> ++turns[0] >= 40);
        // The reply to a destroyed screen must not set a session.
        assertEquals("", GlobleData.g_session);
        assertEquals("本机登录失败", latestToast());
    }

    @Test
    public void aTvPurchaseListThatCannotBeReadSavesNoPhone() throws Exception {
        MainActivity main = startApp(true);
        // A data field of "none" is no purchase list; the TV screen still closes but no phone is
        // saved.
        answerRequests("func=15&", "{\"data\":\"none\"}");
        TongbuRecycleActivity tv = openTvScreen(main);
        typeAndSync(tv, "13800000001");
        waitUntil("the TV screen to close", tv::isFinishing);
        assertEquals("", GlobleData.g_phone);
    }

    @Test
    public void aTvPhoneLogsInAsATvAccountWithItsPurchasesAndVip() {
        MainActivity main = startApp(true);
        TongbuRecycleActivity tv = openTvScreen(main);
        typeAndSync(tv, "13800000001");
        waitUntil("the TV login", tv::isFinishing);
        // Auth type 3 marks a TV account, where the device login above left 0.
        assertEquals(3, GlobleData.g_authType);
        assertEquals("13800000001", GlobleData.g_phone);
        assertAbout(30, GlobleData.g_expiredTime);
        Map<String, Integer> bought = GlobleData.getTVBuyInfo(tv).getBuylist();
        assertEquals(2, bought.size());
        assertEquals(1, (int) bought.get("3"));
        // The purchase map is keyed by lid: "3" maps to 1, while "8" maps to an epoch-seconds time
        // about 60 days ahead, so the map holds both kinds of value.
        assertAbout(60, bought.get("8"));
        // The TV login also stamps the purchase check time, so the same day is not reported as
        // new.
        assertFalse(GlobleData.checkIsNewDay(tv, GlobleData.getTVBuyInfoCheckTime()));
    }

    @Test
    public void aShortOrUnknownPhoneShowsTheHintAndLogsNobodyIn() {
        MainActivity main = startApp(true);
        TongbuRecycleActivity tv = openTvScreen(main);
        TextView hint = phoneRow(tv).findViewById(R.id.hintText);
        // Ten digits, one short of a mobile number, fail the local check with no portal call.
        typeAndSync(tv, "1380000000");
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("无效手机号码", hint.getText().toString());
        ((EditText) phoneRow(tv).findViewById(R.id.editText)).setText("13900000009");
        assertEquals("typing hides the hint", View.INVISIBLE, hint.getVisibility());
        // An 11-digit number passes the local check; the portal's answer then shows the not-bound
        // hint and leaves the screen open.
        tap(phoneRow(tv).findViewById(R.id.imageView1));
        waitUntil("the hint", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals("该号码未绑定过才智小天地 (电视端) 应用", hint.getText().toString());
        assertFalse(tv.isFinishing());
        assertEquals("", GlobleData.g_session);
        assertNull(GlobleData.getTVBuyInfo(tv));
    }

    @Test
    public void theMainScreenReloadsTvPurchasesOnTheFirstResumeOfANewDayOnly() {
        MainActivity main = startApp(true);
        TongbuRecycleActivity tv = openTvScreen(main);
        // This phone's purchases include lid 9, which the stale list written below lacks.
        typeAndSync(tv, "13800000002");
        waitUntil("the TV login", tv::isFinishing);

        // what yesterday's check stored, before lid 9 was bought on the TV
        storeStalePurchases(System.currentTimeMillis() - 86400 * 1000L);
        // Restarting resumes the main screen, which finds the day-old check time and reloads the
        // purchases, replacing the stored {"12": 1} list.
        startApp(false);
        waitUntil("the purchases reloaded", () -> GlobleData.getTVBuyInfo(main).getBuylist().containsKey("9"));
        assertEquals(1, (int) GlobleData.getTVBuyInfo(main).getBuylist().get("9"));
        assertFalse(GlobleData.checkIsNewDay(main, GlobleData.getTVBuyInfoCheckTime()));

        // checked today already: the next start keeps what is stored
        long checked = System.currentTimeMillis();
        storeStalePurchases(checked);
        startApp(false);
        int[] turns = {0};
        waitUntil("a second of the main looper", () -> ++turns[0] >= 20);
        // With no reload, the stale list without lid 9 and the stored check time both stay as
        // written.
        assertFalse(GlobleData.getTVBuyInfo(main).getBuylist().containsKey("9"));
        assertEquals(checked, GlobleData.getTVBuyInfoCheckTime());
    }

    // ---- helpers ----

    /** An expiry (epoch seconds) about the given number of days from now. */
    private static void assertAbout(int days, long expiry) {
        // Seconds, not milliseconds: for 30 days, 30 × 86400 = 2592000 s is added to now, and the
        // expiry may differ by under two minutes.
        long expected = System.currentTimeMillis() / 1000 + days * 86400L;
        assertTrue(expiry + " is not " + days + " days from now", Math.abs(expiry - expected) < 120);
    }

    private LoginMobileActivity openLoginFromMeTab(MainActivity main) {
        // The Me tab is the pager's page 2; its item_6_click entry opens the login screen that
        // next returns.
        DetailsTest.page(main, MainMyselfFragment.class).findViewById(R.id.item_6_click).performClick();
        return next(LoginMobileActivity.class);
    }

    private TongbuRecycleActivity openTvScreen(MainActivity main) {
        LoginMobileActivity login = openLoginFromMeTab(main);
        // imageView4 closes the login screen and opens the TV screen in its place.
        tap(login, R.id.imageView4);
        assertTrue(login.isFinishing());
        return next(TongbuRecycleActivity.class);
    }

    /** The phone row is row 2 of the screen's list. */
    static View phoneRow(TongbuRecycleActivity tv) {
        RecyclerView rows = tv.findViewById(R.id.selection_recycler);
        // Scrolling makes the list bind row 2, but its holder exists only after a layout pass,
        // hence the wait.
        rows.scrollToPosition(2);
        waitUntil("the phone row", () -> rows.findViewHolderForAdapterPosition(2) != null);
        return rows.findViewHolderForAdapterPosition(2).itemView;
    }

    /** Types the phone into the TV screen and taps its sync button. */
    static void typeAndSync(TongbuRecycleActivity tv, String phone) {
        View row = phoneRow(tv);
        ((EditText) row.findViewById(R.id.editText)).setText(phone);
        tap(row.findViewById(R.id.imageView1));
    }

    private static void storeStalePurchases(long checkedAt) {
        // One stale entry, lid 12 with value 1, stands in for an earlier day's check.
        HashMap<String, Integer> old = new HashMap<>();
        old.put("12", 1);
        GlobleData.setTVBuyInfo(new TVBuyInfo(old), RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the next startApp already reads this check time.
        RuntimeEnvironment.getApplication().getSharedPreferences("globle_data", Context.MODE_PRIVATE)
                .edit().putLong(MainActivity.czkey_cktvbuyinfo_time, checkedAt).commit();
    }
}
