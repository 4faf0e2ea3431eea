/*
 * Tests drive the topic tab and the topic details screen through their real views. They wait for
 * the backend's rows to reach each screen's BaseQuickAdapter, click rows and buttons, and check
 * both the intents started and the JSON the backend records. openTopics opens tab 2 and waits for
 * its first rows. openTopic builds on it: it clicks the first topic, asserts which screen was
 * started and starts that screen from the same intent, so every details test goes through the tab
 * first. Rows exist as child views only after laidOut measures and lays out the list, which every
 * getChildAt click needs.
 */
package com.zensaren.movies;

import static com.zensaren.movies.RankTest.loadMore;
import static com.zensaren.movies.RankTest.offline;
import static com.zensaren.movies.RankTest.openTab;
import static com.zensaren.movies.RankTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.activity.TopicDetailsActivity;
import com.zensaren.movies.bean.response.TopicResponse;

import org.junit.Test;

import java.util.List;

/** The topic tab and the topic details screen it opens. */
public class TopicTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    static List<TopicResponse.DataBean> rows(View root) {
        // Works on a fragment's view and on an activity's decor view alike, since both screens
        // keep their list under R.id.recyclerView. The tests call it again after each load instead
        // of keeping an older result.
        return ((BaseQuickAdapter<TopicResponse.DataBean, ?>) ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    static Fragment openTopics() {
        // Returning only after at least one row has arrived keeps later size and click checks from
        // running against an empty list.
        Fragment topics = openTab(2);
        waitFor("the topics", () -> rows(topics.getView()).size() > 0);
        return topics;
    }

    /** Opens topic 1 from the topic tab. */
    static TopicDetailsActivity openTopic() {
        Fragment topics = openTopics();
        RecyclerView list = laidOut(topics.getView());
        // getChildAt(0) is non-null only because laidOut ran first; row 0 is the first topic in
        // the tab.
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // The click only records the intent. The details screen runs once start is given that same
        // intent, so whatever extras the tab put in it reach the screen.
        Intent intent = nextStarted(topics.getActivity());
        assertEquals(TopicDetailsActivity.class.getName(), intent.getComponent().getClassName());
        TopicDetailsActivity details = start(TopicDetailsActivity.class, intent);
        // Waits on the details screen's own list, found from its decor view, until the topic's
        // videos arrive.
        waitFor("the topic's videos", () -> rows(details.getWindow().getDecorView()).size() > 0);
        return details;
    }

    /** The screen's list, laid out tall enough to show every row. */
    static RecyclerView laidOut(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Exact specs of 720 by 8000 pixels give the list room to create a child view for every
        // row, so getChildAt(3) in the tests below is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(android.app.Activity activity, int id) {
        // Checks only the view's own visibility and not its parents', unlike View.isShown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void topicTabPagesTheTopicsAndAsksAgainForAFailedPage() {
        // Copies of the first topic with ids 13 to 25 add 13 topics. The final check of 25 rows
        // shows the tab then pages exactly 25 as 10, 10 and 5.
        for (int id = 13; id <= 25; id++) {  // 25 topics: pages of 10, 10, 5
            JsonObject topic = backend.list("topics").get(0).getAsJsonObject().deepCopy();
            topic.addProperty("id", id);
            backend.list("topics").add(topic);
        }
        Fragment topics = openTopics();
        List<TopicResponse.DataBean> rows = rows(topics.getView());
        assertEquals(10, rows.size());
        assertEquals("年度佳片", rows.get(0).getTitle());
        SmartRefreshLayout layout = topics.getView().findViewById(R.id.refreshLayout);

        // A load-more attempt while offline adds nothing. The next attempt must ask for page two
        // again: row index 10 holding id 11 shows that page two starts right after page one and
        // was not skipped.
        offline(() -> loadMore(layout));
        assertEquals(10, rows(topics.getView()).size());
        loadMore(layout);
        assertEquals(20, rows(topics.getView()).size());
        assertEquals(11, rows(topics.getView()).get(10).getId());
        loadMore(layout);
        assertEquals(25, rows(topics.getView()).size());
        // After the short last page of 5 rows, autoLoadMore returning false shows that the layout
        // will not start another load.
        assertFalse(layout.autoLoadMore());
    }

    @Test
    public void aTopicShowsItsHeaderAndVideosAndOpensAVideo() {
        signIn();
        TopicDetailsActivity details = openTopic();
        assertEquals("年度佳片", text(details, R.id.tv_title));
        assertEquals("这一年里最值得一看的电影与剧集", text(details, R.id.tv_title_content));
        // tv_total reads the topic's video count, 4 here, followed by 部.
        assertEquals("4部", text(details, R.id.tv_total));
        List<TopicResponse.DataBean> rows = rows(details.getWindow().getDecorView());
        assertEquals("星河远航", rows.get(0).getName());
        assertEquals("剧集", rows.get(3).getVod_class());

        RecyclerView list = laidOut(details.getWindow().getDecorView());
        // The fourth row's click starts the video's details screen. The id extra, 201, is what
        // identifies the video there.
        list.getChildAt(3).findViewById(R.id.ll_item).performClick();
        Intent video = nextStarted(details);
        assertEquals(MoviesDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(201, video.getIntExtra("id", 0));
    }

    @Test
    public void favouritesToggleAndShowTheServersState() {
        // user is the backend's record for the signed-in account. It is read after each action, so
        // its favourites show what the server stored.
        JsonObject user = signIn();
        TopicDetailsActivity details = openTopic();
        // Before any change the topic is not collected, so tv_collect1 shows. A tap swaps the two
        // buttons only once the server replies.
        assertEquals(true, shown(details, R.id.tv_collect1));
        assertFalse(shown(details, R.id.tv_collect2));

        details.findViewById(R.id.tv_collect1).performClick();
        waitFor("the topic collected", () -> shown(details, R.id.tv_collect2));
        assertFalse(shown(details, R.id.tv_collect1));
        // The topic's favourite is stored as its id 1 with is_special set to 1.
        assertEquals("[{\"c_id\":1,\"is_special\":1}]", user.get("favourites").toString());

        RecyclerView list = laidOut(details.getWindow().getDecorView());
        // The star on row 1 collects that video alone. Its status turns to 1 on the same bean held
        // in rows, and the backend appends c_id 102 after the topic's entry.
        list.getChildAt(1).findViewById(R.id.iv_collect).performClick();
        List<TopicResponse.DataBean> rows = rows(details.getWindow().getDecorView());
        waitFor("the video collected", () -> rows.get(1).getStatus() == 1);
        JsonArray favourites = user.getAsJsonArray("favourites");
        assertEquals(102, favourites.get(1).getAsJsonObject().get("c_id").getAsInt());

        // Opened again, the screen shows what the server keeps.
        TopicDetailsActivity again = openTopic();
        assertEquals(true, shown(again, R.id.tv_collect2));
        assertEquals(1, rows(again.getWindow().getDecorView()).get(1).getStatus());
        assertEquals(0, rows(again.getWindow().getDecorView()).get(0).getStatus());

        again.findViewById(R.id.tv_collect2).performClick();
        waitFor("the topic uncollected", () -> shown(again, R.id.tv_collect1));
        // favourites was fetched before the uncollect. A size of 1 therefore means the backend
        // removed the topic's entry from that same array in place, leaving the video's entry.
        assertEquals(1, favourites.size());
    }

    @Test
    public void topicVideosAskAgainForAFailedPageAndStopAtTheLast() {
        // The loop lists ids 1000 to 1040 in the first topic after its own 4 videos, giving 45 in
        // all, paged as 20, 20 and 5.
        RankTest.addVideos(backend, 1, 1000, 41);
        JsonArray videos = backend.list("topics").get(0).getAsJsonObject().getAsJsonArray("videos");
        for (int i = 0; i < 41; i++) {  // 45 videos: pages of 20, 20, 5
            videos.add(1000 + i);
        }
        TopicDetailsActivity details = openTopic();
        View root = details.getWindow().getDecorView();
        SmartRefreshLayout layout = details.findViewById(R.id.refreshLayout);
        assertEquals(20, rows(root).size());
        assertEquals("45部", text(details, R.id.tv_total));

        offline(() -> loadMore(layout));
        assertEquals(20, rows(root).size());
        loadMore(layout);
        assertEquals(40, rows(root).size());
        // Page one holds the 4 own videos plus 1000 to 1015. Row index 20, the first row of page
        // two, is therefore 1016 when the failed page is asked for again rather than skipped.
        assertEquals(1016, rows(root).get(20).getId());
        loadMore(layout);
        assertEquals(45, rows(root).size());
        assertFalse(layout.autoLoadMore());
    }

    @Test
    public void collapsingTheHeaderShowsTheTitleBar() {
        TopicDetailsActivity details = openTopic();
        View root = details.getWindow().getDecorView();
        // Laying out the decor view at 720 by 1280 gives the app bar a real height to collapse.
        // With the header expanded, tv_title_bar starts hidden.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertFalse(shown(details, R.id.tv_title_bar));

        ((AppBarLayout) details.findViewById(R.id.app_bar)).setExpanded(false, false);
        // The second layout pass lets the collapse, done without animation, reach the views before
        // polling.
        root.layout(0, 0, 720, 1280);
        // tick runs before each look at the bar, and && skips the visibility check whenever tick
        // returns false.
        waitFor("the collapsed bar", () -> tick() && shown(details, R.id.tv_title_bar));
        assertEquals("年度佳片", text(details, R.id.tv_title_bar));
    }
}
