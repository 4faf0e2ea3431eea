/*
 * Opens the main screen's ranking tab against the fake backend and checks its two tab rows: ranks
 * across the top and categories over a pager of ranked lists. It also covers paging, recovery from
 * a failed page and rebuilt views. The static helpers (openTab, tick, loadMore, offline,
 * addVideos) are also called from other test classes, so changing them affects those tests too.
 * Results arrive asynchronously, so checks run inside waitFor loops. Pager pages are found by
 * their fragment tag.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MainActivity;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.backend.Backend;
import com.zensaren.movies.bean.response.VideoListItemBean;
import com.zensaren.movies.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.fragment.HomeFragment;
import app.fragment.MineFragment;
import app.fragment.RankingFragment;
import app.fragment.TopicFragment;

/** The ranking tab: rank and category tabs over pages of ranked videos. */
public class RankTest extends AppTestBase {

    /** Opens the main screen's tab and returns its fragment. */
    static Fragment openTab(int position) {
        // More than one fragment must be attached before the loop runs; the first visible one is
        // returned.
        MainActivity main = mainOnTab(position);
        waitFor("tab " + position, () -> main.getSupportFragmentManager().getFragments().size() > 1);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        throw new AssertionError("no visible tab");
    }

    /** Idles the main looper with the clock running, so that pull animations end and a real player plays on; always true. */
    static boolean tick() {
        // idleFor advances the main looper's clock by 100 ms, not only its queued work, so delayed
        // frames fire. Returning true lets a call sit inside a waitFor condition joined by &&.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    /** Asks for the next page as a pull at the list's end does (the footer shows at once: a tick may hold the whole
     *  round trip while another tab's animation, e.g. the home banner, keeps frames coming), and waits for the pull to end. */
    static void loadMore(SmartRefreshLayout layout) {
        // autoLoadMore must both start and leave the layout in a footer state straight away,
        // otherwise the assertion fails before any waiting.
        assertTrue("the load more", layout.autoLoadMore() && layout.getState().isFooter);
        // Each poll ticks first, so the footer animation can finish and the state can leave the
        // footer.
        waitFor("its end", () -> tick() && !layout.getState().isFooter);
    }

    /** Runs r with the backend out of reach. */
    static void offline(Runnable r) {
        // The real domain is saved and put back after r. Port 1 on the loopback address makes the
        // requests made in between fail.
        String domain = Constants.domain;
        Constants.domain = "http://127.0.0.1:1/web/";
        r.run();
        Constants.domain = domain;
    }

    /** Adds count videos of a category, ranked after the seed's (fewer plays, lower score). */
    static void addVideos(Backend backend, int typeId, int from, int count) {
        for (int i = 0; i < count; i++) {
            // A fresh copy of the first seeded video is taken on each pass, so the seed itself is
            // not edited. Plays of 1000, 999 and so on, with a score of 1.0, rank the copies after
            // the seeds and in id order.
            JsonObject video = backend.list("videos").get(0).getAsJsonObject().deepCopy();
            video.addProperty("id", from + i);
            video.addProperty("name", "video " + (from + i));
            video.addProperty("type_id", typeId);
            video.addProperty("playback_times", 1000 - i);
            video.addProperty("vod_douban_score", "1.0");
            backend.list("videos").add(video);
        }
    }

    static Fragment page(RankingFragment ranking, int position) {
        // Pages are found by the tag "android:switcher:<pager id>:<position>"; the result is null
        // until that page exists.
        return ranking.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    @SuppressWarnings("unchecked")
    static List<VideoListItemBean> rows(Fragment page) {
        // Returns the adapter's live data list, so its size changes as pages load.
        return ((BaseQuickAdapter<VideoListItemBean, ?>) ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    static RankingFragment openRanking() {
        RankingFragment ranking = (RankingFragment) openTab(1);
        // Waits until the first page exists, has a view and shows at least one row.
        waitFor("the first page", () -> page(ranking, 0) != null && page(ranking, 0).getView() != null && rows(page(ranking, 0)).size() > 0);
        return ranking;
    }

    @Test
    public void rankingTabListsTheRankedVideosOfEachCategory() {
        signIn();
        RankingFragment ranking = openRanking();
        TabLayout ranks = ranking.getView().findViewById(R.id.tl_top);
        TabLayout categories = ranking.getView().findViewById(R.id.tabLayout);
        assertEquals(3, ranks.getTabCount());
        assertEquals("热播榜", ranks.getTabAt(0).getText());
        assertEquals("剧集", categories.getTabAt(1).getText());
        // Films by plays: 103 (3811), 102 (3774), 101 (3737).
        RecyclerView list = page(ranking, 0).getView().findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand so that getChildAt returns rows; 720×1280 is
        // enough for all three.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals(3, rows(page(ranking, 0)).size());
        assertEquals("山海之间", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText());
        // tv_num shows the 1-based rank: the first row shows 1 and the third shows 3.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_num)).getText());
        assertEquals("3", ((TextView) list.getChildAt(2).findViewById(R.id.tv_num)).getText());
        // The neighbour page holds the series.
        waitFor("the second page", () -> rows(page(ranking, 1)).size() == 2);

        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Intent details = nextStarted(ranking.getActivity());
        assertEquals(MoviesDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Row 1 is the second by plays, id 102.
        assertEquals(102, details.getIntExtra("id", 0));
    }

    @Test
    public void theStoredNavigationBuildsTheTabsAtOnce() {
        // A stored navigation with one rank and one category builds the tabs before any request.
        // The first page is then the series list, led by 202.
        sp().put("rank_navigation", "{\"rank\":[\"好评榜\"],\"type\":[{\"id\":2,\"name\":\"剧集\"}]}");
        RankingFragment ranking = openRanking();
        TabLayout ranks = ranking.getView().findViewById(R.id.tl_top);
        assertEquals(1, ranks.getTabCount());
        assertEquals("剧集", ((TabLayout) ranking.getView().findViewById(R.id.tabLayout)).getTabAt(0).getText());
        assertEquals(202, rows(page(ranking, 0)).get(0).getId());
        // The server's navigation is stored for the next time; the tabs stay.
        waitFor("the stored navigation", () -> sp().getString("rank_navigation").contains("热播榜"));
        // The stored value is replaced, but the built tabs are not rebuilt: there is still one
        // rank tab.
        assertEquals(1, ranks.getTabCount());
    }

    @Test
    public void pickingARankReloadsTheShownPageAndItsNeighbour() {
        RankingFragment ranking = openRanking();
        waitFor("the series", () -> rows(page(ranking, 1)).get(0).getId() == 202);
        // Raising the score of the seeded video at index 3 to 9.5 is meant to change only the
        // score rank.
        backend.list("videos").get(3).getAsJsonObject().addProperty("vod_douban_score", "9.5");
        TabLayout ranks = ranking.getView().findViewById(R.id.tl_top);
        ranks.getTabAt(1).select();
        // By score: films 101 (9.0) first, series now 201 (9.5) first.
        waitFor("the films by score", () -> rows(page(ranking, 0)).get(0).getId() == 101);
        waitFor("the series by score", () -> rows(page(ranking, 1)).get(0).getId() == 201);
        // The chosen rank is kept in a static field of the fragment class.
        assertEquals("好评榜", RankingFragment.selectedRank);
        // By year, newest first: 103 (2023), 102 (2022), 101 (2021).
        ranks.getTabAt(2).select();
        waitFor("the films by year", () -> rows(page(ranking, 0)).get(0).getId() == 103);
        assertEquals(102, rows(page(ranking, 0)).get(1).getId());
        assertEquals(101, rows(page(ranking, 0)).get(2).getId());
    }

    @Test
    public void aRebuiltMainScreenShowsOnlyTheMarkedTabAndRanksStillWork() {
        // setup takes the activity through create, start and resume before the ranking tab is
        // picked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_main)).getTabAt(1).select();
        waitFor("the ranking tab", () -> controller.get().getSupportFragmentManager().getFragments().size() > 1);
        // After recreation, exactly one restored fragment may be visible, and it must be the class
        // of the bar's selected tab.
        controller.recreate();
        MainActivity main = controller.get();
        TabLayout bar = main.findViewById(R.id.tab_main);
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown.add(fragment);
            }
        }
        assertEquals(1, shown.size());
        Class<?>[] tabs = {HomeFragment.class, RankingFragment.class, TopicFragment.class, MineFragment.class};
        assertEquals(tabs[bar.getSelectedTabPosition()], shown.get(0).getClass());

        bar.getTabAt(1).select();
        // The fragment in fl_content after recreation must still reload its pages when a rank is
        // picked.
        RankingFragment ranking = (RankingFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        waitFor("the ranking tab", ranking::isVisible);
        ((TabLayout) ranking.getView().findViewById(R.id.tl_top)).getTabAt(1).select();
        waitFor("the films by score", () -> page(ranking, 0) != null && rows(page(ranking, 0)).get(0).getId() == 101);
    }

    @Test
    public void aNewViewOfTheTabBuildsItsTabsAgain() {
        RankingFragment ranking = openRanking();
        // Detaching and attaching destroy the fragment's view and build a new one on the same
        // instance. The tabs must be built again in the new view: three ranks, with the category
        // at index 1 unchanged.
        ranking.getParentFragmentManager().beginTransaction().detach(ranking).commitNow();
        ranking.getParentFragmentManager().beginTransaction().attach(ranking).commitNow();
        waitFor("the first page", () -> page(ranking, 0).getView() != null && rows(page(ranking, 0)).size() > 0);
        assertEquals(3, ((TabLayout) ranking.getView().findViewById(R.id.tl_top)).getTabCount());
        assertEquals("剧集", ((TabLayout) ranking.getView().findViewById(R.id.tabLayout)).getTabAt(1).getText());
    }

    @Test
    public void leavingBeforeTheNavigationArrivesShowsNoError() {
        ActivityController<MainActivity> controller;
        synchronized (backend) {  // the backend answers once the main screen is gone
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            ((TabLayout) controller.get().findViewById(R.id.tab_main)).getTabAt(1).select();
            // The activity is idled and then destroyed inside the block, so the navigation answer
            // comes only after the screen is gone.
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        // The navigation is still stored after the screen is gone, and no toast is shown.
        waitFor("the stored navigation", () -> !sp().getString("rank_navigation").isEmpty());
        assertNull(toast());
    }

    @Test
    public void loadMoreAsksAgainForAFailedPageAndStopsAtTheLast() {
        addVideos(backend, 1, 1000, 22);  // 25 films: pages of 10, 10, 5
        RankingFragment ranking = openRanking();
        Fragment films = page(ranking, 0);
        SmartRefreshLayout layout = films.getView().findViewById(R.id.refreshLayout);
        assertEquals(10, rows(films).size());

        // The failed page adds nothing, so 10 rows remain.
        offline(() -> loadMore(layout));
        assertEquals(10, rows(films).size());

        // The retry asks for page 2 again. Seeds fill rows 0–2 and copies 1000–1006 fill rows 3–9,
        // so row 10 is 1007.
        loadMore(layout);
        assertEquals(20, rows(films).size());
        assertEquals(1007, rows(films).get(10).getId());
        loadMore(layout);
        assertEquals(25, rows(films).size());
        // After the short last page of 5, autoLoadMore starts nothing more.
        assertFalse(layout.autoLoadMore());
    }
}
