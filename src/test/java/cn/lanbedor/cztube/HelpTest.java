/*
 * Tests the help form reached from the me tab's settings after a device login. The send button
 * checks the question first and the phone second. A form sends at most one question and then
 * disables itself. A failed send leaves the form able to send again.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The help form, opened from the settings screen with a session. */
public class HelpTest extends AppTestBase {

    @Test
    public void aQuestionIsSentOnceAndTheFormThenCloses() {
        MainActivity main = startApp(true);
        loginDevice();
        tapMe(main, R.id.item_setting);
        tap(next(SettingActivity.class), R.id.item_help);
        HelpActivity help = next(HelpActivity.class);
        // An empty form names the question first; only with a question typed does it ask for the
        // phone.
        tap(help, R.id.id_click);
        assertEquals("请填写您的问题", latestToast());
        type(help, R.id.id_input1, "HelpTest: 视频打不开怎么办");
        tap(help, R.id.id_click);
        assertEquals("请填写您的手机号", latestToast());
        type(help, R.id.id_input2, "13722220005");
        tap(help, R.id.id_click);
        // The second tap comes before the reply, so it gets the "do not submit twice" toast. The
        // portal records the question once, as {phone:…,text:…}.
        tap(help, R.id.id_click); // tapped twice
        waitUntil("the thanks", () -> ShadowToast.showedToast("感谢您，提交成功"));
        assertTrue(ShadowToast.showedToast("请勿重复提交问题"));
        assertEquals(1, Collections.frequency(portal.questions(), "{phone:13722220005,text:HelpTest: 视频打不开怎么办}"));
        // After a successful send, both inputs and the button are disabled.
        for (int id : new int[] {R.id.id_input1, R.id.id_input2, R.id.id_click})
            assertFalse(help.findViewById(id).isEnabled());
    }

    @Test
    public void aQuestionNotSentCanBeSentAgain() throws Exception {
        MainActivity main = startApp(true);
        loginDevice();
        tapMe(main, R.id.item_setting);
        tap(next(SettingActivity.class), R.id.item_help);
        HelpActivity help = next(HelpActivity.class);
        type(help, R.id.id_input1, "HelpTest: 没有声音");
        type(help, R.id.id_input2, "13722220006");
        // func=9 is the help request; failing it gives the network failure toast.
        failRequests("func=9&");
        tap(help, R.id.id_click);
        waitUntil("the failure", () -> ShadowToast.showedToast("提交失败 请检查网络连接"));
        restoreRequests();
        // After the failure, the same form sends again without the duplicate warning, and the
        // portal ends up with exactly one copy.
        tap(help, R.id.id_click);
        waitUntil("the thanks", () -> ShadowToast.showedToast("感谢您，提交成功"));
        assertFalse(ShadowToast.showedToast("请勿重复提交问题"));
        assertEquals(1, Collections.frequency(portal.questions(), "{phone:13722220006,text:HelpTest: 没有声音}"));
    }
}
