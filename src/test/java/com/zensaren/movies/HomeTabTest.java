/*
 * Starts MainActivity against the test backend and checks the home tab: category tabs from the
 * server or the preference cache, each category page's banner and grid, and what their taps open.
 * Pages are found among HomeFragment's child fragments by their "id" argument. The grid is read
 * from its adapter's data as short strings, so the cell order can be compared as a list. Taps on
 * cells and banner slides go to view holders that are created and bound by hand, so no layout is
 * needed. Cache tests seed home_navigation and the per-category keys home_banner_, home_video_ and
 * home_ads_, and point Constants.domain at a closed port so that no reply comes.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.youth.banner.Banner;
import com.zensaren.movies.activity.DownManagerActivity;
import com.zensaren.movies.activity.FilterActivity;
import com.zensaren.movies.activity.MainActivity;
import com.zensaren.movies.activity.MoreVideoActivity;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.activity.SearchActivity;
import com.zensaren.movies.activity.TopicDetailsActivity;
import com.zensaren.movies.activity.WatchHistoryActivity;
import com.zensaren.movies.bean.HomeItemBean;
import com.zensaren.movies.utils.Constants;

import org.junit.Test;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.fragment.HomeCategoryFragment;
import app.fragment.HomeFragment;
import app.movies.adapter.GridMoviesAdapter;
import app.movies.adapter.HomeItemAdapter;

/**
 * The home tab: category tabs, each category's banner, grouped grid and ad, and what their taps open.
 */
public class HomeTabTest extends AppTestBase {

    /**
     * Set by openMain; home() and opened() read it.
     */
    private MainActivity main;

    private MainActivity openMain() {
        main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        return main;
    }

    private HomeFragment home() {
        // Returns the first HomeFragment, and fails the test if there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        throw new AssertionError("no home tab");
    }

    private TabLayout tabs() {
        return home().requireView().findViewById(R.id.tabLayout);
    }

    private List<String> tabNames() {
        List<String> names = new ArrayList<>();
        // tabs() is looked up again on each pass, so the names always come from the current view.
        for (int i = 0; i < tabs().getTabCount(); i++) {
            names.add(String.valueOf(tabs().getTabAt(i).getText()));
        }
        return names;
    }

    /** The page of category typeId, once the pager has made it. */
    private View page(int typeId) {
        // The pager makes pages lazily, so this waits until the fragment with that id argument has
        // a view.
        waitFor("page " + typeId, () -> {
            for (Fragment fragment : home().getChildFragmentManager().getFragments()) {
                if (fragment instanceof HomeCategoryFragment && fragment.getView() != null
                        && fragment.requireArguments().getInt("id") == typeId) {
                    return true;
                }
            }
            return false;
        });
        // The second scan returns that view; it cannot miss, because the wait has already matched
        // it.
        for (Fragment fragment : home().getChildFragmentManager().getFragments()) {
            if (fragment instanceof HomeCategoryFragment && fragment.requireArguments().getInt("id") == typeId) {
                return fragment.requireView();
            }
        }
        throw new AssertionError();
    }

    private static HomeItemAdapter grid(View page) {
        return (HomeItemAdapter) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** The grid as "title:name", "video:id" and "ad:url" cells. */
    private static List<String> cells(View page) {
        List<String> cells = new ArrayList<>();
        for (HomeItemBean item : grid(page).getData()) {
            // itemType 1 is a group header and 2 a video; any other type is read as an ad.
            cells.add(item.getItemType() == 1 ? "title:" + item.getName()
                    : item.getItemType() == 2 ? "video:" + item.getVideo().getId() : "ad:" + item.getAds().getUrl());
        }
        return cells;
    }

    /** Binds the grid's cell at position as the list would show it, and taps the view id of it. */
    private static void tapCell(View page, int position, int id) {
        HomeItemAdapter adapter = grid(page);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Creating and binding the holder by hand makes the tap work even if the list never laid
        // out that row.
        BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        tap(holder.itemView, id);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tapBanner(View page, int realPosition) {
        Banner banner = page.findViewById(R.id.banner);
        RecyclerView.Adapter adapter = banner.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(banner.getViewPager2(), 0);
        // The adapter is bound at realPosition + 1, so realPosition 0 binds adapter position 1,
        // which these tests treat as the first real slide.
        adapter.bindViewHolder(holder, realPosition + 1);
        tap(holder.itemView, R.id.iv_cover);
    }

    /** The next screen a tap opened. */
    private Intent opened() {
        // 350 ms of main-looper time lets any delayed start that the tap posted run before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        Intent intent = nextStarted(main);
        assertTrue("a screen was opened", intent != null);
        return intent;
    }

    private static String closedHost() throws Exception {
        // Port 0 picks a free port; once the socket closes nothing listens there, so requests to
        // this host fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/web/";
        }
    }

    @Test
    public void categoryTabsComeFromTheServerAndTheHeaderFollowsTheSelectedTab() {
        openMain();
        // Three tabs arrive from the server, and their JSON is also saved under home_navigation.
        waitFor("the category tabs", () -> tabs().getTabCount() == 3);
        assertEquals(List.of("电影", "剧集", "动漫"), tabNames());
        assertTrue(sp().getString("home_navigation").contains("动漫"));
        View header = home().requireView();
        // Only the selected tab carries a custom TextView.
        TextView selected = (TextView) tabs().getTabAt(0).getCustomView();
        assertEquals("电影", selected.getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_down).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_history).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.rl_filter).getVisibility());

        // Selecting tab 1 drops tab 0's custom view and swaps the header: download and history
        // hide, and the filter shows.
        tabs().getTabAt(1).select();
        assertEquals(null, tabs().getTabAt(0).getCustomView());
        assertEquals("剧集", ((TextView) tabs().getTabAt(1).getCustomView()).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.ll_down).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.ll_history).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.rl_filter).getVisibility());
    }

    @Test
    public void cachedTabsAreDrawnAtOnceAndTheReplyOnlyRefreshesTheCache() {
        // A cached single category is drawn at once; the server reply then updates only the cache,
        // and the drawn tabs stay as they are.
        sp().put("home_navigation", "[{\"id\":2,\"name\":\"剧集\"}]");
        openMain();
        assertEquals(List.of("剧集"), tabNames());
        waitFor("the reply stored", () -> sp().getString("home_navigation").contains("动漫"));
        assertEquals(List.of("剧集"), tabNames());
    }

    @Test
    public void aCategoryPageShowsItsBannerGroupsAndTheAdBeforeTheSecondGroup() {
        // With the fourth banner removed, page 1's banner holds three slides.
        backend.list("home_banners").remove(3);
        openMain();
        View page = page(1);
        waitFor("the ad", () -> cells(page).stream().anyMatch(cell -> cell.startsWith("ad:")));
        // The ad sits just before the second group's header, not at the end of the grid.
        assertEquals(List.of("title:热播推荐", "video:103", "video:102", "video:101", "ad:https://example.com/ad1",
                "title:高分佳作", "video:101", "video:103", "video:102"), cells(page));
        Banner banner = page.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, banner.getRealCount());
        // Each part of the page is cached under its own key with the category id appended.
        assertTrue(sp().getString("home_banner_1").contains("观影指南"));
        assertTrue(sp().getString("home_video_1").contains("高分佳作"));
        assertTrue(sp().getString("home_ads_1").contains("ad1"));

        // Category 2's ad is switched off and its banner removed: no ad, no banner.
        View second = page(2);
        // Six cells plus a stored home_ads_2 show that the page is complete, so the ad is truly
        // missing, not just late.
        waitFor("the second category", () -> cells(second).size() == 6 && sp().getString("home_ads_2").length() > 0);
        assertTrue(cells(second).stream().noneMatch(cell -> cell.startsWith("ad:")));
        assertEquals(View.GONE, second.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void withoutTheServerThePageIsDrawnFromItsCache() throws Exception {
        sp().put("home_navigation", "[{\"id\":1,\"name\":\"电影\"}]");
        sp().put("home_banner_1", "[{\"name\":\"缓存横幅\",\"type\":2,\"web_url\":\"https://example.com/b\"}]");
        sp().put("home_video_1", "{\"data\":[{\"id\":\"7\",\"name\":\"甲组\",\"video\":[{\"id\":101}]},"
                + "{\"name\":\"乙组\",\"video\":[{\"id\":102}]}]}");
        sp().put("home_ads_1", "{\"pic\":\"p\",\"url\":\"https://example.com/cached\"}");
        // A closed port makes every request fail, so whatever shows can only come from the cache.
        Constants.domain = closedHost();
        openMain();
        View page = page(1);
        assertEquals(List.of("title:甲组", "video:101", "ad:https://example.com/cached", "title:乙组", "video:102"), cells(page));
        // The first header keeps the cached id "7"; the second, which has no id in the cache,
        // reads "1".
        assertEquals("7", grid(page).getData().get(0).getId());
        assertEquals("1", grid(page).getData().get(3).getId());
        assertEquals(1, ((Banner) page.findViewById(R.id.banner)).getRealCount());

        // With a single group there is no second header, so the ad has no place.
        sp().put("home_video_1", "{\"data\":[{\"name\":\"甲组\",\"video\":[{\"id\":101}]}]}");
        // Finishing and restarting rebuilds the page from the new single-group cache.
        main.finish();
        openMain();
        assertEquals(List.of("title:甲组", "video:101"), cells(page(1)));
    }

    @Test
    public void pullToRefreshReloadsTheBannerAndTheGrid() {
        openMain();
        View page = page(1);
        waitFor("the grid", () -> cells(page).size() == 9);
        // A renamed copy of the first banner is added and the second group removed before the
        // refresh.
        JsonObject banner = backend.list("home_banners").get(0).getAsJsonObject().deepCopy();
        banner.addProperty("name", "新横幅");
        backend.list("home_banners").add(banner);
        backend.list("home_groups").remove(1);
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        // Two seconds of main-looper time let the refresh start its requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the new banner", () -> ((Banner) page.findViewById(R.id.banner)).getRealCount() == 4);
        waitFor("the new grid", () -> cells(page).equals(List.of("title:热播推荐", "video:103", "video:102", "video:101")));
    }

    @Test
    public void tapsOpenTheirScreens() throws Exception {
        signIn();
        openMain();
        View page = page(1);
        waitFor("the ad", () -> cells(page).size() == 9);

        // Position 0 is the first group's header, 1 its first video (103), and 4 the ad.
        tapCell(page, 1, R.id.ll_item);
        Intent details = opened();
        assertEquals(MoviesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(103, details.getIntExtra("id", 0));

        tapCell(page, 0, R.id.ll_more);
        Intent more = opened();
        assertEquals(MoreVideoActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("热播推荐", more.getStringExtra("title"));
        assertEquals("1", more.getStringExtra("id"));

        tapCell(page, 4, R.id.iv_cover);
        Intent ad = opened();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("https://example.com/ad1", ad.getDataString());

        View header = home().requireView();
        tap(header, R.id.tv_filter);
        assertEquals(SearchActivity.class.getName(), opened().getComponent().getClassName());
        tap(header, R.id.ll_history);
        assertEquals(WatchHistoryActivity.class.getName(), opened().getComponent().getClassName());
        tap(header, R.id.ll_down);
        Intent down = opened();
        assertEquals(DownManagerActivity.class.getName(), down.getComponent().getClassName());
        // The download screen is opened on position 0.
        assertEquals(0, down.getIntExtra("position", -1));
        // The filter button shows only on tabs other than the first, so tab 2 is selected first.
        tabs().getTabAt(2).select();
        tap(header, R.id.rl_filter);
        assertEquals(FilterActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void aBannerOpensByItsType() throws Exception {
        signIn();
        openMain();
        View page = page(1);
        waitFor("the banner", () -> ((Banner) page.findViewById(R.id.banner)).getRealCount() == 3);

        // Each slide opens by its type: slide 0 opens video 101, slide 1 a web page, slide 2 topic
        // 1.
        tapBanner(page, 0);
        Intent video = opened();
        assertEquals(MoviesDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(101, video.getIntExtra("id", 0));

        tapBanner(page, 1);
        Intent browser = opened();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/guide", browser.getDataString());

        tapBanner(page, 2);
        Intent topic = opened();
        assertEquals(TopicDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(1, topic.getIntExtra("id", 0));
        assertEquals("年度佳片", topic.getStringExtra("title"));
        // backend.abs turns the stored relative path into the absolute URL that the app receives.
        assertEquals(backend.abs("/media/topic1.png"), topic.getStringExtra("pic"));
        assertEquals("", topic.getStringExtra("content"));
    }

    @Test
    public void moreListsTheCategoryPageByPageAndAVideoOpensItsDetails() throws Exception {
        // Twelve copies of the first video, with ids 900 to 911, give the category more than one
        // page.
        for (int i = 0; i < 12; i++) {
            JsonObject copy = backend.list("videos").get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", 900 + i);
            backend.list("videos").add(copy);
        }
        signIn();
        openMain();
        View page = page(1);
        waitFor("the ad", () -> cells(page).stream().anyMatch(cell -> cell.startsWith("ad:")));
        tapCell(page, 0, R.id.ll_more);
        MoreVideoActivity more = start(MoreVideoActivity.class, opened());
        assertEquals("热播推荐", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = more.findViewById(R.id.recyclerView);
        // The first page holds 12 videos; one load-more brings the count to 15, after which
        // autoLoadMore returns false.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 12);
        SmartRefreshLayout refresh = more.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 15);
        assertFalse(refresh.autoLoadMore());

        GridMoviesAdapter adapter = (GridMoviesAdapter) list.getAdapter();
        BaseViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        tap(holder.itemView, R.id.ll_item);
        Intent details = nextStarted(more);
        assertEquals(MoviesDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen must receive the id of the tapped cell's video.
        assertEquals(adapter.getData().get(0).getId(), details.getIntExtra("id", 0));
    }

    @Test
    public void moreWithoutAnIdListsGuessYouLike() {
        // With an empty id the screen lists the guess-you-like data, and load-more does not start.
        MoreVideoActivity more = start(MoreVideoActivity.class,
                new Intent(context(), MoreVideoActivity.class).putExtra("title", "猜你喜欢").putExtra("id", ""));
        RecyclerView list = more.findViewById(R.id.recyclerView);
        waitFor("the likes", () -> list.getAdapter().getItemCount() > 0);
        assertFalse(((SmartRefreshLayout) more.findViewById(R.id.refreshLayout)).autoLoadMore());
    }
}
