/*
 * Tests the static state in GlobleData with the application context. Session, phone, locks and TV
 * purchase info must come back from storage after the fields are zeroed, and clearSession must
 * drop the login but keep the locks. Collections keep each lid once, newest first. Recent plays
 * keep one lid-cid entry per album. The TV purchase check runs once per day.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.common.TVBuyInfo;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of GlobleData that the login, lists and TV purchase jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GlobleDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aRestartFindsTheLoginAndLocksAndLogoutClearsThem() {
        // Each setter here stores its value, which is what makes the zeroed fields below come
        // back.
        GlobleData.setSession("abc", 3);
        GlobleData.setPhone("13800000001");
        GlobleData.setChildLock(true);
        GlobleData.setFCMLock(true);
        HashMap<String, Integer> buy = new HashMap<>();
        buy.put("3", 1);
        GlobleData.setTVBuyInfo(new TVBuyInfo(buy), context);

        // Zeroing the fields by hand stands for a restart, so initSession has to read every value
        // back from storage.
        GlobleData.g_session = "";
        GlobleData.g_authType = 0;
        GlobleData.g_phone = "";
        GlobleData.g_childlock = false;
        GlobleData.g_fcmlock = false;
        GlobleData.initSession();
        assertEquals("abc", GlobleData.g_session);
        assertEquals(3, GlobleData.g_authType);
        assertEquals("13800000001", GlobleData.g_phone);
        assertTrue(GlobleData.g_childlock && GlobleData.g_fcmlock);
        assertEquals(Integer.valueOf(1), GlobleData.getTVBuyInfo(context).getBuylist().get("3"));

        // Set straight on the field; clearSession must reset it to 0 along with the session, auth
        // type and phone, and must remove the TV purchase info.
        GlobleData.g_expiredTime = 123;
        GlobleData.clearSession();
        GlobleData.initSession();
        assertEquals("", GlobleData.g_session);
        assertEquals(0, GlobleData.g_authType);
        assertEquals("", GlobleData.g_phone);
        assertEquals(0, GlobleData.g_expiredTime);
        assertNull(GlobleData.getTVBuyInfo(context));
        // Child lock is still on after clearSession, so the locks are kept apart from the login.
        assertTrue("the locks are settings, not the login", GlobleData.g_childlock);
    }

    @Test
    public void collectionsKeepEachLidOnceNewestFirst() {
        // Nothing is stored at first, so null. Adding "2" and "5" gives ["5", "2"], and adding "2"
        // again returns false and changes nothing.
        assertNull(GlobleData.getCollections());
        assertTrue(GlobleData.addCollectLid("2"));
        assertTrue(GlobleData.addCollectLid("5"));
        assertFalse(GlobleData.addCollectLid("2"));
        assertArrayEquals(new String[]{"5", "2"}, GlobleData.getCollections());
        assertTrue(GlobleData.existCollectLid("2"));
        // Removing an absent lid returns false. Once every lid is removed, the list is an empty
        // array, not null.
        assertTrue(GlobleData.removeCollectLid("2"));
        assertFalse(GlobleData.removeCollectLid("2"));
        assertFalse(GlobleData.existCollectLid("2"));
        assertTrue(GlobleData.removeCollectLid("5"));
        assertEquals(0, GlobleData.getCollections().length);
    }

    @Test
    public void recentPlaysKeepTheLatestEpisodeOfEachAlbum() {
        assertNull(GlobleData.getRecentLids());
        // Entries are "lid-cid". Adding lid 2 again with cid 3 replaces "2-1" and moves the album
        // to the front, giving ["2-3", "12-2"].
        GlobleData.addRecentLid("2", "1");
        GlobleData.addRecentLid("12", "2");
        GlobleData.addRecentLid("2", "3");
        assertArrayEquals(new String[]{"2-3", "12-2"}, GlobleData.getRecentLids());
        // Removal needs the exact entry, so "2-1" no longer matches anything.
        assertFalse(GlobleData.removeRecentLid("2-1"));
        assertTrue(GlobleData.removeRecentLid("2-3"));
        assertArrayEquals(new String[]{"12-2"}, GlobleData.getRecentLids());
    }

    @Test
    public void theTvPurchaseCheckRunsOncePerDay() {
        // The stored check time at first counts as a new day, right after updateTVBuyInfoCheckTime
        // it does not, and a time 24 hours back does.
        assertTrue(GlobleData.checkIsNewDay(context, GlobleData.getTVBuyInfoCheckTime()));
        GlobleData.updateTVBuyInfoCheckTime();
        assertFalse(GlobleData.checkIsNewDay(context, GlobleData.getTVBuyInfoCheckTime()));
        assertTrue(GlobleData.checkIsNewDay(context, System.currentTimeMillis() - 24L * 3600 * 1000));
    }
}
