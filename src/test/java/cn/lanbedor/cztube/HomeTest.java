/*
 * Tests the home tab list and the album list it opens. The home list holds the banner at 0, quick
 * keywords at 1, four age entries at 2 and age rows of courses from 3. Clicks are checked by the
 * intents they start. The last three tests create one holder from an adapter and bind two
 * positions in turn, to check that a reused holder drops what it showed before. The row helper
 * scrolls and idles the main looper so the row is laid out before it is read.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.lanbedor.cztube.SearchTest.details;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.fragment.MainHomeFragment;
import cn.lanbedor.cztube.fragment.adapter.AbsRecyclerViewAdapter;
import cn.lanbedor.cztube.fragment.adapter.AlbumListAdapter;
import cn.lanbedor.cztube.fragment.adapter.HomeAlbumListAdapter2020;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home tab and the album list. */
public class HomeTest extends AppTestBase {

    /**
     * Cell image ids in column order; age rows use the first three and the age entry row uses all
     * four.
     */
    private static final int[] CELLS = {R.id.item_col_1_img, R.id.item_col_2_img, R.id.item_col_3_img, R.id.item_col_4_img};

    @Test
    public void bannerTurnsEveryFiveSecondsAndStartsOver() {
        ViewGroup banner = row(homeList(startApp(true)), 0).findViewById(R.id.layout_1);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        int first = pages.getCurrentItem();
        for (int turn = 1; turn <= 3; turn++) {
            // Each five seconds of looper time turns the banner one page. With three pages,
            // starting at 0 gives 1, 2, then 0 again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals((first + turn) % 3, pages.getCurrentItem());
        }
    }

    @Test
    public void quickKeywordsOpenTheirSearchResults() {
        View quick = row(homeList(startApp(true)), 1);
        int[] ids = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5,
                R.id.item_6, R.id.item_7, R.id.item_8, R.id.item_9, R.id.item_10};
        List<String> opened = new ArrayList<>();
        for (int id : ids) {
            // Each of the ten keywords starts SearchActivity2 with its word in the "keyword"
            // extra.
            quick.findViewById(id).performClick();
            Intent intent = nextIntent();
            assertEquals(SearchActivity2.class.getName(), intent.getComponent().getClassName());
            opened.add(intent.getStringExtra("keyword"));
        }
        assertEquals(List.of("儿歌", "故事", "识字", "拼音", "数学", "英语", "画画", "手工", "动物", "古诗"), opened);

        // The last keyword opened for real lists the one matching course, "古诗启蒙".
        quick.findViewById(R.id.item_10).performClick();
        assertEquals(List.of("古诗启蒙"), SearchTest.rowNames(next(SearchActivity2.class)));
    }

    @Test
    public void ageEntriesOpenAlbumListsAndAgeRowsOpenCourses() {
        RecyclerView list = homeList(startApp(true));
        String[] ages = {"2-3岁", "3-4岁", "4-5岁", "5-6岁"};
        for (int i = 0; i < 4; i++) {
            // The four age entries open AlbumActivity with the age range as "titlestring".
            row(list, 2).findViewById(CELLS[i]).performClick();
            Intent intent = nextIntent();
            assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(ages[i], intent.getStringExtra("titlestring"));
        }

        // Expected lid for each age row and column; lid 10 appears in two rows, so one course can
        // sit under more than one age.
        String[][] lids = {{"5", "6", "7"}, {"8", "9", "10"}, {"11", "12", "10"}};
        for (int r = 0; r < 3; r++) {
            View ageRow = row(list, 3 + r);
            for (int c = 0; c < 3; c++) {
                ((View) ageRow.findViewById(CELLS[c]).getParent()).performClick();
                details(nextIntent(), lids[r][c]);
            }
        }
    }

    @Test
    public void albumListShowsPictureSubjectsAndCoursesThatOpenDetails() {
        RecyclerView home = homeList(startApp(true));
        row(home, 2).findViewById(R.id.item_col_1_img).performClick();
        AlbumActivity album = next(AlbumActivity.class);
        assertEquals("2-3岁", text(album, R.id.title));
        // Album rows: the picture at 0, then each subject s has its title at 1 + 2s and its course
        // grid at 2 + 2s, so the fourth subject sits at 7 and 8.
        RecyclerView list = album.findViewById(R.id.selection_recycler);
        ImageView picture = row(list, 0).findViewById(R.id.bt1);
        assertEquals(R.drawable.bt0, shadowOf(picture.getDrawable()).getCreatedFromResId());
        String[] subjects = {"语文", "数学", "英语", "艺术"};
        String[] courses = {"小动物故事会", "认识数字", "英语字母歌", "儿歌唱唱跳"};
        String[] lids = {"2", "3", "4", "1"};
        for (int s = 0; s < 4; s++) {
            assertEquals(subjects[s], text(row(list, 1 + 2 * s), R.id.title1));
            View grid = row(list, 2 + 2 * s);
            assertEquals(courses[s], text(grid, R.id.item_col_1_txt));
            grid.findViewById(R.id.item_col_1_img).performClick();
            details(nextIntent(), lids[s]);
        }
        tap(album, R.id.item_back);
        assertTrue(album.isFinishing());
    }

    @Test
    public void albumTitleRowRecycledFromAnEmptySubjectShowsItsOwnSubject() {
        MainActivity main = startApp(true);
        // Empties one subject's course list. The title holder is then bound at 7, the fourth
        // subject, and then at 1, where "语文" must show and be visible again.
        GlobleData.g_homeUiInfo.getAge23().getYs().clear();
        RecyclerView list = newList(main);
        AlbumListAdapter adapter = new AlbumListAdapter(main, 1, list);
        AbsRecyclerViewAdapter.ClickableViewHolder title = adapter.onCreateViewHolder(list, 2);
        adapter.onBindViewHolder(title, 7);
        adapter.onBindViewHolder(title, 1);
        assertEquals("语文", text(title.itemView, R.id.title1));
        assertEquals(View.VISIBLE, title.itemView.findViewById(R.id.title1).getVisibility());
    }

    @Test
    public void albumCourseRowRecycledToAnEmptySubjectShowsNoCourses() {
        MainActivity main = startApp(true);
        // The same emptied subject: a grid holder bound first at 2 and then at 8, the fourth
        // subject's grid, must end with no course views left.
        GlobleData.g_homeUiInfo.getAge23().getYs().clear();
        RecyclerView list = newList(main);
        AlbumListAdapter adapter = new AlbumListAdapter(main, 1, list);
        AbsRecyclerViewAdapter.ClickableViewHolder grid = adapter.onCreateViewHolder(list, 3);
        adapter.onBindViewHolder(grid, 2);
        adapter.onBindViewHolder(grid, 8);
        assertEquals(0, ((ViewGroup) grid.itemView).getChildCount());
    }

    @Test
    public void ageRowRecycledToFewerCoursesOpensNoneOfTheOldOnes() {
        MainActivity main = startApp(true);
        // Leaves one course in that age's top3. The holder bound at 3 and then at 4 must not keep
        // the old second course, so its cell has no picture and a tap starts nothing.
        GlobleData.g_homeUiInfo.getAge45().getTop3().subList(1, 3).clear();
        RecyclerView list = newList(main);
        HomeAlbumListAdapter2020 adapter = new HomeAlbumListAdapter2020(main, list);
        AbsRecyclerViewAdapter.ClickableViewHolder row = adapter.onCreateViewHolder(list, 3);
        adapter.onBindViewHolder(row, 3);
        adapter.onBindViewHolder(row, 4);
        ImageView second = row.itemView.findViewById(R.id.item_col_2_img);
        tap((View) second.getParent());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(second.getDrawable());
    }

    /** A list like the app's, for an adapter's rows bound one after another in one holder. */
    private static RecyclerView newList(MainActivity main) {
        // A bare list with a linear layout manager, enough to create holders and bind them by
        // hand.
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        return list;
    }

    private static RecyclerView homeList(MainActivity main) {
        return page(main, MainHomeFragment.class).findViewById(R.id.selection_recycler);
    }

    /** The row at this position, scrolled into view and laid out. */
    private static View row(RecyclerView list, int position) {
        // Scrolling only asks for layout; idling the main looper lays the row out before it is
        // looked up.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }
}
