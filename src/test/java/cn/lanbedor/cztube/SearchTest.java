/*
 * Drives the two-step search flow under Robolectric. A term typed or tapped on SearchActivity1
 * opens SearchActivity2, and that screen's rows are read back through rowNames and texts once the
 * main looper has idled. openSearch and search chain the base class's start, tap and next helpers
 * so that each test begins from the home fragment's search button. Recent terms are read from
 * SearchActivity1's listRecent, which keeps its entries across visits within one test.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.lanbedor.cztube.fragment.MainHomeFragment;
import cn.lanbedor.cztube.fragment.adapter.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** SearchActivity1 and SearchActivity2. */
public class SearchTest extends AppTestBase {

    @Test
    public void typedTermShowsMatchesThatOpenDetailsAndIsKept() {
        SearchActivity1 search = openSearch(startApp(true));
        SearchActivity2 results = search(search, "小动物");
        // 小动物故事会 by its name, 儿童画画课 by its description
        assertEquals(List.of("小动物故事会", "儿童画画课"), rowNames(results));
        assertEquals("小动物", text(results, R.id.editText));
        ((ListView) results.findViewById(android.R.id.list)).getChildAt(1).findViewById(R.id.id_click).performClick();
        details(nextIntent(), "10");

        // Back on the first screen, the searched term has been added to the recent list.
        assertEquals(List.of("小动物"), texts(search.findViewById(R.id.listRecent), R.id.text1));
    }

    @Test
    public void presetsAndRecentTermsSearchAndAreKeptNewestFirst() {
        MainActivity main = startApp(true);
        SearchActivity1 search = openSearch(main);
        // With the box still empty, tapping search must start nothing, so the next started
        // activity is null.
        tap(search, R.id.item_search); // an empty box searches nothing
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // item_1_2 is a preset term, and the intent it starts carries that term in the keyword
        // extra.
        tap(search, R.id.item_1_2);
        assertEquals("拼音", nextIntent().getStringExtra("keyword"));
        search(search, "古诗");
        tap(search, R.id.item_1_2);
        // Consumes the launch so that it does not linger among the started activities.
        nextIntent();
        // The order was 拼音, then 古诗, then 拼音 again, yet the list shows 拼音 before 古诗: the repeated
        // term moves to the top and is not listed twice.
        assertEquals(List.of("拼音", "古诗"), texts(search.findViewById(R.id.listRecent), R.id.text1));

        // the next visit shows the kept terms; tapping one searches it again
        ListView recent = openSearch(main).findViewById(R.id.listRecent);
        assertEquals(List.of("拼音", "古诗"), texts(recent, R.id.text1));
        // Clicking row 1 searches 古诗 again, and the same recent view then reorders to 古诗, 拼音.
        recent.performItemClick(recent.getChildAt(1), 1, 0);
        assertEquals(List.of("古诗启蒙"), rowNames(next(SearchActivity2.class)));
        assertEquals(List.of("古诗", "拼音"), texts(recent, R.id.text1));
    }

    @Test
    public void noMatchShowsEmptyTextAndTheBarSearchesAgain() {
        SearchActivity2 results = search(openSearch(startApp(true)), "火箭");
        // With no match, the empty notice is shown and the list is hidden.
        assertEmpty(results);
        // by keyword only (古诗启蒙's keywords hold 唐诗); a course matching twice is listed once
        search(results, "唐诗");
        assertEquals(List.of("古诗启蒙"), rowNames(results));
        search(results, "儿歌");
        assertEquals(List.of("儿歌唱唱跳", "英语字母歌"), rowNames(results));
        search(results, "恐龙");
        assertEmpty(results);
    }

    @Test
    public void resultsSetToNoEntriesAreDrawnEmpty() {
        SearchActivity2 results = search(openSearch(startApp(true)), "小动物");
        assertEquals(2, rowNames(results).size());
        ListView list = results.findViewById(android.R.id.list);
        ((SearchListAdapter) list.getAdapter()).setCommonListData(null);
        assertEquals(0, rowNames(results).size());
    }

    private SearchActivity1 openSearch(MainActivity main) {
        page(main, MainHomeFragment.class).findViewById(R.id.item_search).performClick();
        return next(SearchActivity1.class);
    }

    /** Types and searches; from SearchActivity1, returns the results it opens. */
    private SearchActivity2 search(Activity screen, String term) {
        ((EditText) screen.findViewById(R.id.editText)).setText(term);
        tap(screen, R.id.item_search);
        // Only SearchActivity1 starts a new screen. From SearchActivity2 the results refresh in
        // place and null is returned.
        return screen instanceof SearchActivity1 ? next(SearchActivity2.class) : null;
    }

    private static void assertEmpty(SearchActivity2 results) {
        assertEquals(View.VISIBLE, results.findViewById(R.id.id_none).getVisibility());
        assertEquals(View.GONE, results.findViewById(android.R.id.list).getVisibility());
    }

    /** The course names the result list shows. */
    static List<String> rowNames(Activity screen) {
        ListView list = screen.findViewById(android.R.id.list);
        // The list must be visible here, so a check for no results uses assertEmpty instead.
        assertEquals(View.VISIBLE, list.getVisibility());
        return texts(list, R.id.item_col_1_txt);
    }

    /** The texts of one view in each row the list shows, once laid out. */
    static List<String> texts(ListView list, int id) {
        // Idling runs any pending layout first, so getChildCount matches the adapter's current
        // rows. Only rows that have been laid out are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    /** Asserts the intent opens the details of this course. */
    static Intent details(Intent intent, String lid) {
        assertEquals(VideoDetailsRecycleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(lid, intent.getStringExtra("lid"));
        return intent;
    }
}
