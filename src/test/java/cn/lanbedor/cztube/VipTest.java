/*
 * Walks the VIP purchase flow on VipActivity, opened from the me tab with or without a device
 * login. The first tap on buy shows a parent check, whose addition question sum parses so that
 * answer can respond. Once the check passes, a second tap on buy opens a confirm dialog for a
 * logged-in user or a login dialog otherwise. row scrolls an option into place before reading it,
 * and buy taps the button at position 4. The payment answers as cancelled, so the tests check
 * toasts, dialog visibility and whether the screen finishes.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Buying VIP from the me tab's VIP entry. */
public class VipTest extends AppTestBase {

    @Test
    public void aDeviceAccountChoosesAnOptionPassesTheChecksAndThePaymentFails() {
        VipActivity vip = openVip(true);
        assertEquals("未订购VIP", text(vip, R.id.text2));
        // header, the three open options (104 is closed), buy button
        assertEquals(5, ((RecyclerView) vip.findViewById(R.id.layout_buy)).getAdapter().getItemCount());
        // Choosing row 2 shows only its mark, while rows 1 and 3 stay invisible.
        row(vip, 2).findViewById(R.id.item_vip_price).performClick();
        for (int i = 1; i <= 3; i++)
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, row(vip, i).findViewById(R.id.imageView2).getVisibility());

        buy(vip);
        answer(vip, String.valueOf(sum(vip)));
        assertEquals("验证成功", latestToast());
        assertEquals(View.GONE, shown(vip, R.id.layout_parentcheck_dialog));
        buy(vip);
        // With the check passed, the second buy opens the confirm dialog, and its first button
        // starts signing the order.
        assertEquals(View.VISIBLE, shown(vip, R.id.layout_relogin_dialog));
        tap(vip, R.id.relogin_btn_1);
        assertEquals(View.VISIBLE, shown(vip, R.id.layout_loading));
        waitUntil("the payment result", () -> "支付失败".equals(latestToast()));
        assertEquals("支付宝加载中", text(vip, R.id.loadingText)); // the order was signed
        assertEquals(View.INVISIBLE, shown(vip, R.id.layout_loading));
    }

    @Test
    public void aFailedOrderSigningLeavesTheScreenOpen() throws Exception {
        VipActivity vip = openVip(true);
        row(vip, 2).findViewById(R.id.item_vip_price).performClick();
        buy(vip);
        answer(vip, String.valueOf(sum(vip)));
        // From here on, func=13 requests fail. The check already passed above is not affected.
        failRequests("func=13&");
        Throwable[] crash = {null}; // what would end the app's process
        Thread.UncaughtExceptionHandler host = Thread.currentThread().getUncaughtExceptionHandler();
        // Exceptions left uncaught on this thread land in crash[0] instead of ending the run. The
        // original handler is restored before the assertions.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        buy(vip);
        tap(vip, R.id.relogin_btn_1);
        int[] turns = {0};
        // Polls for 40 turns so the failed request has time to come back.
        waitUntil("the signing to fail", () -> ++turns[0] >= 40);
        Thread.currentThread().setUncaughtExceptionHandler(host);
        assertNull(crash[0]);
        assertFalse(vip.isFinishing());
        // The loading text never reached the signed-order state.
        assertNotEquals("支付宝加载中", text(vip, R.id.loadingText));
    }

    @Test
    public void threeWrongOrEmptyAnswersCloseTheScreen() {
        VipActivity vip = openVip(false);
        buy(vip);
        assertEquals(View.VISIBLE, shown(vip, R.id.layout_parentcheck_dialog));
        // One more than the sum is always wrong.
        String wrong = String.valueOf(sum(vip) + 1);
        answer(vip, wrong);
        assertEquals("错误", latestToast());
        // An empty answer counts toward the limit, so wrong, empty, wrong makes three, and the
        // third one closes the screen.
        answer(vip, "");
        assertEquals("请作答", latestToast());
        assertFalse(vip.isFinishing());
        answer(vip, wrong);
        assertEquals("累计3次错误 验证失败", latestToast());
        assertTrue(vip.isFinishing());
    }

    @Test
    public void withoutASessionBuyingAsksForALogin() {
        VipActivity vip = openVip(false);
        assertEquals("未登录", text(vip, R.id.text2));
        buy(vip);
        answer(vip, String.valueOf(sum(vip)));
        buy(vip);
        // Without a session, the second buy asks for a login. Confirming opens the login screen
        // and finishes this one.
        assertEquals(View.VISIBLE, shown(vip, R.id.layout_gologin_dialog));
        tap(vip, R.id.item_login_end);
        next(LoginMobileActivity.class);
        assertTrue(vip.isFinishing());
    }

    /** An answer longer than the field allows counts as one wrong answer, not a crash. */
    @Test
    public void anOverlongAnswerCountsAsWrong() {
        VipActivity vip = openVip(false);
        buy(vip);
        // Eleven nines exceed an int's maximum of 2147483647, yet the answer still gets the
        // wrong-answer toast.
        answer(vip, "99999999999");
        assertEquals("错误", latestToast());
    }

    private VipActivity openVip(boolean login) {
        MainActivity main = startApp(true);
        if (login)
            loginDevice();
        tapMe(main, R.id.item_1);
        VipActivity vip = next(VipActivity.class);
        // Half a second lets loading begin. More than 2 items means options exist beyond the
        // header and the buy button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = vip.findViewById(R.id.layout_buy);
        waitUntil("the pay options", () -> list.getAdapter().getItemCount() > 2);
        return vip;
    }

    private static View row(VipActivity vip, int position) {
        RecyclerView list = vip.findViewById(R.id.layout_buy);
        // findViewByPosition returns null for rows that are not laid out, so the row is scrolled
        // into view and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void buy(VipActivity vip) {
        row(vip, 4).findViewById(R.id.image_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int sum(VipActivity vip) {
        // Reads both addends from a question such as 家长身份验证: 3+4=?, which gives 7. Any other
        // question text fails the match.
        Matcher m = Pattern.compile("家长身份验证: (\\d+)\\+(\\d+)=\\?").matcher(text(vip, R.id.pck_question));
        assertTrue(m.matches());
        return Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2));
    }

    private static void answer(VipActivity vip, String answer) {
        type(vip, R.id.pck_edittext, answer);
        tap(vip, R.id.item_pck_end);
    }
}
