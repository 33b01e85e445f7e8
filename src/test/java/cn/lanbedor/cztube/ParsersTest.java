/*
 * Feeds the portal content parsers small JSON strings, plus one XML string read through Simple
 * XML's Persister, and checks what each parser keeps. Lists are kept only when every entry parses:
 * an entry missing a key or holding a non-number makes CourseInfo, AlbumInfo, HomeUIInfoOld and
 * HomeUIInfo's banners give null for the whole list. HomeUIInfo and ActiveUIInfo read their parts
 * in order, so parts read before a broken or missing one keep their values and the rest stay null.
 * The class runs under RobolectricTestRunner on its own, without the app start the other tests
 * share.
 */
package cn.lanbedor.cztube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.lanbedor.cztube.entity.activeui.ActiveUIInfo;
import cn.lanbedor.cztube.entity.activeui.ActiveUi2App;
import cn.lanbedor.cztube.entity.album.AlbumInfo;
import cn.lanbedor.cztube.entity.courseinfo.CourseInfo;
import cn.lanbedor.cztube.entity.homeui.HomeUIInfo;
import cn.lanbedor.cztube.entity.homeui.HomeUIInfoOld;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

/** The parsers of the portal's content files, on good and broken input. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * One course with every key; count "4" is read as the int 4 and img_url becomes the snapshot.
     */
    private static final String COURSE = "{\"lid\":\"1\",\"name\":\"儿歌\",\"count\":\"4\",\"img_url\":\"u\",\"desp\":\"d\",\"keyword\":\"k\"}";

    @Test
    public void courseInfoReadsItsCoursesAndNoneFromABrokenList() {
        CourseInfo info = new CourseInfo();
        info.jsonToObj("{\"course\":[" + COURSE + "]}");
        assertEquals(1, info.getCourseDatas().size());
        assertEquals(4, info.getCourseDatas().get(0).getCount());
        assertEquals("u", info.getCourseDatas().get(0).getSnapshot());

        // the caller keeps its courses when this gives none
        CourseInfo partial = new CourseInfo();
        // The second course lacks count, img_url, desp and keyword; rather than dropping that
        // entry, the parser gives no list at all.
        partial.jsonToObj("{\"course\":[" + COURSE + ",{\"lid\":\"2\",\"name\":\"故事\"}]}");
        assertNull(partial.getCourseDatas());

        CourseInfo broken = new CourseInfo();
        // Text that is not JSON also yields null instead of throwing.
        broken.jsonToObj("not json");
        assertNull(broken.getCourseDatas());
    }

    @Test
    public void courseInfoGivesNoCoursesWhenACountIsNoNumber() {
        CourseInfo info = new CourseInfo();
        // An empty count cannot be read as a number, which nulls the whole list.
        info.jsonToObj("{\"course\":[" + COURSE.replace("\"4\"", "\"\"") + "]}");
        assertNull(info.getCourseDatas());
    }

    @Test
    public void albumInfoDecodesItsInputAndDropsAlbumsWithoutVideos() throws Exception {
        String json = "{\"AlbumData\":[{\"lid\":\"1\",\"AlbumVideo\":[{\"cid\":\"1\",\"title\":\"第1+1集\",\"free\":\"1\",\"duration\":\"05:20\"}]},"
                + "{\"lid\":\"2\",\"AlbumVideo\":[]}]}";
        AlbumInfo info = new AlbumInfo();
        // The input arrives URL-encoded; "+" encodes to %2B, so the title survives only if
        // decoding keeps %2B as a plus and not a space.
        info.jsonToObj(URLEncoder.encode(json, "UTF-8"));
        assertEquals(1, info.getAlbumDatas().size());
        // Videos are keyed by their cid string, and free "1" becomes the int 1.
        assertEquals("第1+1集", info.getAlbumDatas().get(0).getAlbumVideoDatas().get("1").getTitle());
        assertEquals(1, info.getAlbumDatas().get(0).getAlbumVideoDatas().get("1").getFree());
    }

    @Test
    public void albumInfoGivesNoAlbumsWhenAVideoLacksAKey() throws Exception {
        String json = "{\"AlbumData\":[{\"lid\":\"1\",\"AlbumVideo\":[{\"cid\":\"1\",\"title\":\"t\",\"free\":\"1\",\"duration\":\"05:20\"}]},"
                + "{\"lid\":\"2\",\"AlbumVideo\":[{\"cid\":\"2\",\"title\":\"t\",\"free\":\"0\"}]}]}";
        AlbumInfo info = new AlbumInfo();
        info.jsonToObj(URLEncoder.encode(json, "UTF-8"));
        assertNull(info.getAlbumDatas());
    }

    @Test
    public void homeUiInfoKeepsWhatItReadBeforeAMissingGroup() {
        // One age group: a top-three list and the four subject lists, reused for every age.
        String group = "{\"top3\":[\"1\",\"2\",\"3\"],\"yw\":[\"2\"],\"sx\":[\"3\"],\"yy\":[\"4\"],\"ys\":[\"1\"]}";
        String banner = "{\"banners\":{\"banner\":[{\"id\":\"1\",\"type\":\"1\",\"img_url\":\"u\",\"redirect_url\":\"r\",\"title\":\"t\"}]},";
        HomeUIInfo full = new HomeUIInfo();
        full.jsonToObj(banner + "\"age23\":" + group + ",\"age34\":" + group + ",\"age45\":" + group + ",\"age56\":" + group
                + ",\"albumset_yw\":{\"lid\":[\"2\",\"5\"]},\"albumset_sx\":{\"lid\":[]},\"albumset_yy\":{\"lid\":[]},\"albumset_ys\":{\"lid\":[]}}");
        assertEquals(3, full.getAge56().getTop3().size());
        assertEquals(2, full.getAlbumset_yw().size());

        HomeUIInfo partial = new HomeUIInfo();
        // Only banners, age23 and age34 are given, so those parse and everything after them stays
        // null.
        partial.jsonToObj(banner + "\"age23\":" + group + ",\"age34\":" + group + "}");
        assertEquals(1, partial.getBanners().size());
        assertNotNull(partial.getAge34().getYs());
        assertNull(partial.getAge45());
        assertNull(partial.getAlbumset_yw());
    }

    @Test
    public void homeUiInfoLeavesAListItCouldNotReadInFullUnset() {
        HomeUIInfo badBanner = new HomeUIInfo();
        // The second banner has only an id, so the banner list is null.
        badBanner.jsonToObj("{\"banners\":{\"banner\":[{\"id\":\"1\",\"type\":\"1\",\"img_url\":\"u\",\"redirect_url\":\"r\",\"title\":\"t\"},{\"id\":\"2\"}]}}");
        assertNull(badBanner.getBanners());

        // MainActivity takes a missing subject list as home data that did not load
        String group = "{\"top3\":[\"1\"],\"yw\":[\"2\"],\"sx\":[\"3\"],\"yy\":[\"4\"],\"ys\":[\"1\"]}";
        HomeUIInfo noSx = new HomeUIInfo();
        noSx.jsonToObj("{\"banners\":{\"banner\":[]},\"age23\":" + group + ",\"age34\":" + group + ",\"age45\":" + group
                + ",\"age56\":" + group + ",\"albumset_yw\":{\"lid\":[\"2\"]}}");
        assertEquals(1, noSx.getAlbumset_yw().size());
        // albumset_sx is absent while albumset_yw before it is kept.
        assertNull(noSx.getAlbumset_sx());
    }

    @Test
    public void homeUiInfoOldGivesNoBannersFromABrokenList() {
        HomeUIInfoOld info = new HomeUIInfoOld();
        // HomeUIInfoOld treats a broken second banner as HomeUIInfo does: no banners at all.
        info.jsonToObj("{\"banners\":{\"banner\":[{\"id\":\"1\",\"type\":\"1\",\"img_url\":\"u\",\"redirect_url\":\"r\",\"title\":\"t\"},{\"id\":\"2\"}]}}");
        assertNull(info.getBanners());
    }

    @Test
    public void activeUiInfoKeepsTheFirstAreaWhenTheSecondIsBroken() {
        String active1 = "\"active_1\":{\"open\":true,\"title\":\"活动\",\"img_url\":\"u\",\"redirect_url\":\"r\",\"content\":\"c\"}";
        ActiveUIInfo info = new ActiveUIInfo();
        // One app whose detail addday "7" becomes the int 7 and whose bundle_Id is kept as given.
        info.jsonToObj("{" + active1 + ",\"active_2\":{\"top\":{\"img_url\":\"t\"},\"applist\":{\"app\":[{\"id\":\"201\","
                + "\"img_url\":\"i\",\"redirect_url\":\"r\",\"url_schemes\":\"s\",\"bundle_Id\":\"com.example.a\","
                + "\"detail\":{\"addday\":\"7\",\"name\":\"n\",\"desp\":\"d\",\"image\":[{\"img_url\":\"x\"}]}}]}}}");
        assertEquals(7, info.getActiveUi2().getActiveUi2AppList().get(0).getActiveUi2AppDetail().getAddday());
        assertEquals("com.example.a", info.getActiveUi2().getActiveUi2AppList().get(0).getBundle_Id());

        ActiveUIInfo broken = new ActiveUIInfo();
        // An empty active_2 gives no second area while the first keeps its title.
        broken.jsonToObj("{" + active1 + ",\"active_2\":{}}");
        assertEquals("活动", broken.getActiveUi1().getTitle());
        assertNull(broken.getActiveUi2());
    }

    @Test
    public void activeUiInfoWithAnAdddayThatIsNoNumberKeepsTheFirstArea() {
        ActiveUIInfo info = new ActiveUIInfo();
        // An empty addday is no number, so the second area is null and the first is kept.
        info.jsonToObj("{\"active_1\":{\"open\":true,\"title\":\"活动\",\"img_url\":\"u\",\"redirect_url\":\"r\",\"content\":\"c\"},"
                + "\"active_2\":{\"top\":{\"img_url\":\"t\"},\"applist\":{\"app\":[{\"id\":\"201\",\"img_url\":\"i\",\"redirect_url\":\"r\","
                + "\"url_schemes\":\"s\",\"bundle_Id\":\"b\",\"detail\":{\"addday\":\"\",\"name\":\"n\",\"desp\":\"d\",\"image\":[]}}]}}}");
        assertEquals("活动", info.getActiveUi1().getTitle());
        assertNull(info.getActiveUi2());
    }

    @Test
    public void activeUiInfoReadsFromXml() throws Exception {
        // In XML the detail images sit under an images element, while the JSON form uses an image
        // array directly.
        ActiveUIInfo info = new Persister().read(ActiveUIInfo.class, "<activeUIInfo>"
                + "<active_1><open>true</open><title>活动</title><img_url>u</img_url><redirect_url>r</redirect_url><content>c</content></active_1>"
                + "<active_2><top><img_url>t</img_url></top><applist><app><id>201</id><img_url>i</img_url><redirect_url>r</redirect_url>"
                + "<url_schemes>s</url_schemes><bundle_Id>com.example.a</bundle_Id><detail><addday>7</addday><name>n</name><desp>d</desp>"
                + "<images><image><img_url>x</img_url></image></images></detail></app></applist></active_2></activeUIInfo>");
        assertTrue(info.getActiveUi1().isOpen());
        assertEquals("活动", info.getActiveUi1().getTitle());
        assertEquals("t", info.getActiveUi2().getActiveUi2Top().getImg_url());
        ActiveUi2App app = info.getActiveUi2().getActiveUi2AppList().get(0);
        assertEquals("com.example.a", app.getBundle_Id());
        assertEquals(7, app.getActiveUi2AppDetail().getAddday());
        // getImageUrl returns the image's img_url element.
        assertEquals("x", app.getActiveUi2AppDetail().getImages().get(0).getImageUrl());
    }
}
