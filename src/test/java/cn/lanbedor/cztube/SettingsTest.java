/*
 * Exercises the settings screen opened from the me tab: code redemption, phone binding, lock
 * switches, image cache clearing, update check, privacy panel, deletion notice, logout and the
 * messages screen. Most tests log in through loggedIn, which starts the app and then calls
 * loginDevice. openSettings taps the settings row and takes the SettingActivity that it starts.
 * Results are read from GlobleData statics, from toasts, and from the portal API, which the tests
 * also call directly to set up or confirm server state. waitUntil polls wherever the screen
 * answers asynchronously.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.fragment.MainMyselfFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The settings screen from the me tab, and the messages it opens. */
public class SettingsTest extends AppTestBase {

    @Test
    public void aDeviceAccountRedeemsACodeAndBindsAPhone() throws Exception {
        SettingActivity settings = openSettings(loggedIn());
        assertEquals("退出登录 (本机)", text(settings, R.id.item_logout_text));
        waitUntil("the phone row", () -> "未绑定".equals(text(settings, R.id.phoneText)));
        redeem(settings, "CZVIP30", "兑换成功");
        // The expiry is in seconds since the epoch, so CZVIP30 must put it more than 29 days past
        // now.
        assertTrue(GlobleData.g_expiredTime > System.currentTimeMillis() / 1000 + 29 * 86400);

        tap(settings, R.id.item_input_phone);
        type(settings, R.id.phone_edittext, "13722220001");
        tap(settings, R.id.item_phone_end);
        waitUntil("the bound phone", () -> "13722220001".equals(text(settings, R.id.phoneText)));
        assertEquals("绑定成功", latestToast());
        // func=2 with the session asks the portal for the bound phone. This confirms the binding
        // reached the server and not just the screen.
        assertEquals("13722220001", portalApi("func=2&se=" + GlobleData.g_session));
    }

    @Test
    public void emptyUnknownAndUsedCodesAreRefusedAndCaseDoesNotMatter() {
        SettingActivity settings = openSettings(loggedIn());
        redeem(settings, "", "未输入兑换码");
        redeem(settings, "NOSUCHCODE", "无效兑换码");
        // Refused codes leave the expiry at 0.
        assertEquals(0, GlobleData.g_expiredTime);
        // The lower-case code redeems. The upper-case repeat that follows is refused as already
        // used, so codes match regardless of case.
        redeem(settings, "kids2024", "兑换成功");
        assertTrue(GlobleData.g_expiredTime > System.currentTimeMillis() / 1000 + 14 * 86400);
        redeem(settings, "KIDS2024", "无效兑换码");
    }

    @Test
    public void aPhoneMustHaveElevenDigitsAndBeFree() throws Exception {
        // Binds 13722220002 to a second account created through func=1, so the number is already
        // taken when this account tries it.
        portalApi("func=3&pnum=13722220002&se=" + portalApi("func=1&platform=and_local&openid=settings-test-other"));
        SettingActivity settings = openSettings(loggedIn());
        tap(settings, R.id.item_input_phone);
        // Ten digits, and eleven characters that include a letter, both fail the format check and
        // keep the dialog open.
        for (String bad : new String[] {"1372222000", "1372222000x"}) {
            type(settings, R.id.phone_edittext, bad);
            tap(settings, R.id.item_phone_end);
            assertEquals("请输入11位手机号", latestToast());
            assertEquals(View.VISIBLE, shown(settings, R.id.layout_inputphone_dialog));
        }
        type(settings, R.id.phone_edittext, "13722220002");
        tap(settings, R.id.item_phone_end);
        waitUntil("the taken-number toast", () -> "该手机号已被其他账号绑定".equals(latestToast()));
        assertEquals(View.VISIBLE, shown(settings, R.id.layout_inputphone_dialog));
        assertEquals("未绑定", text(settings, R.id.phoneText));
        // The portal answers empty for this session's phone, so nothing was bound.
        assertEquals("", portalApi("func=2&se=" + GlobleData.g_session));
    }

    @Test
    public void theLockSwitchesAreKeptAcrossARestart() {
        SettingActivity settings = openSettings(startApp(true));
        tap(settings, R.id.switch1);
        tap(settings, R.id.switch2);
        assertTrue(GlobleData.g_fcmlock && GlobleData.g_childlock);
        // Clearing the statics mimics a new process. The switches can come back checked only if
        // their state was stored.
        GlobleData.g_fcmlock = GlobleData.g_childlock = false; // a new process
        settings = openSettings(startApp(false));
        assertTrue(((Checkable) settings.findViewById(R.id.switch1)).isChecked());
        assertTrue(((Checkable) settings.findViewById(R.id.switch2)).isChecked());
    }

    @Test
    public void theImageCacheSizeIsShownAndClearingEmptiesIt() throws Exception {
        MainActivity main = startApp(true);
        File cache = new File(main.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        // A 3 MB file in Glide's disk cache folder makes the screen show a size matching 3MB or
        // 3.x MB.
        try (RandomAccessFile f = new RandomAccessFile(new File(cache, "picture.0"), "rw")) {
            f.setLength(3 * 1024 * 1024);
        }
        SettingActivity settings = openSettings(main);
        waitUntil("the cache size", () -> text(settings, R.id.id_cache_text).matches("3(\\.\\d+)?MB"));

        // Glide 3 keeps its singleton and disk cache in statics, on an earlier test's folder
        for (Field f : new Field[] {Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            // Nulling both statics makes Glide build a new singleton and disk cache wrapper on
            // this test's cache folder, so clearing reaches picture.0.
            f.setAccessible(true);
            f.set(null, null);
        }
        tap(settings, R.id.item_clear_cache);
        assertEquals(View.VISIBLE, shown(settings, R.id.layout_loading));
        assertEquals("清理中", text(settings, R.id.loadingText));
        waitUntil("the disk cache to empty", () -> !new File(cache, "picture.0").exists());
        // Five seconds of looper time let the follow-up work run, which shows the done toast and
        // hides the loading layer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("清理完毕", latestToast());
        assertEquals(View.GONE, shown(settings, R.id.layout_loading));
        // After clearing, the size is no longer given in MB.
        assertFalse(text(settings, R.id.id_cache_text).endsWith("MB"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the panel's width
    public void updateCheckPrivacyPanelAndDeleteAccountNotice() {
        SettingActivity settings = openSettings(loggedIn());
        tap(settings, R.id.item_upgrade);
        assertEquals("已是最新版本", latestToast());

        tap(settings, R.id.item_yszc);
        tap(settings, R.id.yszc);
        waitUntil("the policy text", () -> text(settings, R.id.xq_content).length() > 100);
        assertPrivacyPanelFillsItsFrame(settings);
        tap(settings, R.id.btn_agree);
        // Agreeing removes the panel from the view tree, so its button can no longer be found.
        assertNull(settings.findViewById(R.id.btn_agree));

        tap(settings, R.id.item_delete_account);
        assertEquals(View.VISIBLE, shown(settings, R.id.layout_tip_dialog));
        assertTrue(text(settings, R.id.tip_dialog_msg).contains("删除个人信息"));
        tap(settings, R.id.tip_dialog_sure);
        assertEquals(View.GONE, shown(settings, R.id.layout_tip_dialog));
    }

    @Test
    public void logoutForgetsTheSessionAndTheAccountRowsThenAskForALogin() {
        tap(openSettings(loggedIn()), R.id.item_logout);
        next(LoginMobileActivity.class);
        MainActivity main = startApp(false); // the next start finds no session
        assertEquals(View.VISIBLE, page(main, MainMyselfFragment.class).findViewById(R.id.item_6).getVisibility());
        SettingActivity settings = openSettings(main);
        assertEquals("去登录", text(settings, R.id.item_logout_text));
        assertEquals("未登录", text(settings, R.id.phoneText));
        assertEquals(View.GONE, shown(settings, R.id.box_delete_account));
        // Each account row asks for a login instead of acting. Tapping the dialog itself dismisses
        // it.
        for (int row : new int[] {R.id.item_input_code, R.id.item_input_phone, R.id.item_help}) {
            tap(settings, row);
            assertEquals(View.VISIBLE, shown(settings, R.id.layout_gologin_dialog));
            tap(settings, R.id.layout_gologin_dialog);
            assertEquals(View.GONE, shown(settings, R.id.layout_gologin_dialog));
        }
        // peek leaves the queue intact and confirms that none of the rows started an activity.
        assertNull(shadowOf(settings).peekNextStartedActivity());
        tap(settings, R.id.item_help);
        // From the login dialog, item_login_end opens the login screen.
        tap(settings, R.id.item_login_end);
        next(LoginMobileActivity.class);
    }

    @Test
    public void theMessagesScreenListsThePortalMessages() {
        tap(openSettings(startApp(true)), R.id.item_msg_tip);
        RecyclerView list = next(MsgActivity.class).findViewById(R.id.selection_recycler);
        // The three portal messages are listed in order, with these titles.
        assertEquals(3, list.getAdapter().getItemCount());
        String[] titles = {"欢迎使用", "新课上线", "护眼提醒"};
        for (int i = 0; i < 3; i++)
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString());
    }

    // ---- helpers, some shared with the other tests of the me tab's screens ----

    private MainActivity loggedIn() {
        // The device login runs only after the app has started.
        MainActivity main = startApp(true);
        loginDevice();
        return main;
    }

    private SettingActivity openSettings(MainActivity main) {
        tapMe(main, R.id.item_setting);
        return next(SettingActivity.class);
    }

    private void redeem(SettingActivity settings, String code, String toast) {
        tap(settings, R.id.item_input_code);
        assertEquals(View.VISIBLE, shown(settings, R.id.layout_inputcode_dialog));
        type(settings, R.id.code_edittext, code);
        // Resetting stops latestToast from matching a toast left by an earlier redeem with the
        // same text, such as two refusals in a row.
        ShadowToast.reset();
        tap(settings, R.id.item_exchange_end);
        // The toast is polled because redemption goes through the portal. Afterwards both the
        // dialog and the loading layer must be gone.
        waitUntil("the toast " + toast, () -> toast.equals(latestToast()));
        assertEquals(View.GONE, shown(settings, R.id.layout_inputcode_dialog));
        assertEquals(View.GONE, shown(settings, R.id.layout_loading));
    }
}
