/*
 * Tests the favourites screen, opened from the mine tab, for a signed-in user whose favourites are
 * written straight into the backend. Videos and topics share one RecyclerView and switch with two
 * tabs. The tests check that a row opens the right details screen with the right extras, and that
 * a topic reply arriving after going back to the videos tab does not replace the videos. They also
 * check that deleting every ticked video leaves the topic, and that each tab pages on from its own
 * last page.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.CollectActivity;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.activity.TopicDetailsActivity;

import org.junit.Test;

/** Favourites: videos and topics in two tabs, paged, opened, deleted. */
public class MemberCollectTest extends MemberTestBase {

    /** Favourites as video_home/collection keeps them, oldest first: {c_id, is_special}. */
    private void favourites(int[] videos, int... topics) {
        // Entries before videos.length are videos with is_special 0; the rest are topics with
        // is_special 1. For example, favourites({101,102},1) gives [{101,0},{102,0},{1,1}].
        JsonArray favourites = new JsonArray();
        for (int i = 0; i < videos.length + topics.length; i++) {
            JsonObject favourite = new JsonObject();
            favourite.addProperty("c_id", i < videos.length ? videos[i] : topics[i - videos.length]);
            favourite.addProperty("is_special", i < videos.length ? 0 : 1);
            favourites.add(favourite);
        }
        // Replaces the user's whole favourites list in the backend.
        setUser(user -> user.add("favourites", favourites));
    }

    /**
     * Selecting the tab fires the tab listeners as a user's tap would, which is what loads that
     * tab's list.
     */
    private static void select(CollectActivity collect, int tab) {
        ((TabLayout) collect.findViewById(R.id.tabLayout)).getTabAt(tab).select();
    }

    @Test
    public void videosAndTopicsOpenFromTheirTabs() {
        signIn();
        favourites(new int[]{101, 102}, 1);
        CollectActivity collect = fromMine(R.id.ll_collect, CollectActivity.class).get();
        waitFor("the videos", () -> rows(collect, R.id.recyclerView) == 2);
        // The first row opens 102, the entry stored last, so the screen lists the newest favourite
        // first.
        tap(row(collect, R.id.recyclerView, 0), R.id.ll_item);
        Intent video = nextStarted(collect);
        assertEquals(MoviesDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(102, video.getIntExtra("id", 0));

        select(collect, 1);
        // The wait checks the title as well as the count, so the row must be bound with the
        // topic's data.
        waitFor("the topics", () -> rows(collect, R.id.recyclerView) == 1 && text(row(collect, R.id.recyclerView, 0), R.id.tv_name).equals("年度佳片"));
        tap(row(collect, R.id.recyclerView, 0), R.id.ll_item);
        Intent topic = nextStarted(collect);
        assertEquals(TopicDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(1, topic.getIntExtra("id", 0));
        // The topic's title travels in the intent along with its id.
        assertEquals("年度佳片", topic.getStringExtra("title"));
    }

    @Test
    public void topicsThatArriveAfterGoingBackStayInTheirTab() {
        signIn();
        favourites(new int[]{101, 102}, 1);
        CollectActivity collect = fromMine(R.id.ll_collect, CollectActivity.class).get();
        waitFor("the videos", () -> rows(collect, R.id.recyclerView) == 2);
        // the topics are asked for, and the videos tab is back before they arrive
        select(collect, 1);
        select(collect, 0);
        // Real time for the topics request to come back while the videos tab is showing.
        pass(1000);
        select(collect, 1);
        waitFor("the topics", () -> rows(collect, R.id.recyclerView) == 1 && text(row(collect, R.id.recyclerView, 0), R.id.tv_name).equals("年度佳片"));
        select(collect, 0);
        // The videos tab still shows its two rows, so the late topics reply went to the topics tab
        // only.
        assertEquals(2, rows(collect, R.id.recyclerView));
    }

    @Test
    public void deletingTheTickedVideosKeepsTheTopics() {
        signIn();
        favourites(new int[]{101, 102, 103}, 1);
        CollectActivity collect = fromMine(R.id.ll_collect, CollectActivity.class).get();
        waitFor("the videos", () -> rows(collect, R.id.recyclerView) == 3);
        // The test enters editing (tv_right), ticks every row (tv_all), deletes (tv_del), and
        // accepts the confirmation.
        tap(collect, R.id.tv_right);
        tap(collect, R.id.tv_all);
        tap(collect, R.id.tv_del);
        confirm();
        // All three videos are removed from the backend, and the single remaining entry must be
        // the topic.
        waitFor("the deletion", () -> own("favourites").size() == 1);
        assertEquals(1, own("favourites").get(0).getAsJsonObject().get("is_special").getAsInt());
        RecyclerView list = collect.findViewById(R.id.recyclerView);
        // The adapter's data empties and its empty view shows.
        waitFor("the empty list", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        assertEquals(true, ((BaseQuickAdapter<?, ?>) list.getAdapter()).hasEmptyView());
    }

    @Test
    public void eachTabPagesOnFromItsOwnLastPage() {
        signIn();
        int[] videos = new int[24];
        for (int i = 0; i < videos.length; i++) {
            // Ids cycle 101, 102, 103, 101, and so on; the repeats still count as separate rows,
            // which gives 24.
            videos[i] = 101 + i % 3;
        }
        favourites(videos, 1);
        CollectActivity collect = fromMine(R.id.ll_collect, CollectActivity.class).get();
        SmartRefreshLayout refresh = collect.findViewById(R.id.refreshLayout);
        // A page holds 12 videos.
        waitFor("the first page", () -> rows(collect, R.id.recyclerView) == 12);
        refresh.autoLoadMore();
        // Advancing the looper lets the load-more animation and its request run.
        advance(1000);
        waitFor("the second page", () -> rows(collect, R.id.recyclerView) == 24);
        advance(1000);

        // Shows the topics tab between pages, so the videos tab has to remember that it stood at
        // page 2.
        select(collect, 1);
        waitFor("the topics", () -> rows(collect, R.id.recyclerView) == 1);
        select(collect, 0);
        // one more video, older than the others: the third page
        setUser(user -> {
            // Put first, the new entry is the oldest, so it belongs after the 24 rows already
            // shown.
            JsonArray favourites = JsonParser.parseString("[{\"c_id\": 201, \"is_special\": 0}]").getAsJsonArray();
            favourites.addAll(user.getAsJsonArray("favourites"));
            user.add("favourites", favourites);
        });
        refresh.autoLoadMore();
        advance(1000);
        // 25 rows means the videos tab asked for page 3 and appended it, rather than starting
        // again from page 1.
        waitFor("the third page", () -> rows(collect, R.id.recyclerView) == 25);
    }
}
