/*
 * Tests the watch history screen with play records of video 101 written straight into the backend.
 * records makes one record per argument, with ids 1, 2, … in argument order and an update time
 * that many days before now. The tests check that only the first row of each age group shows its
 * tag, and that opening a row passes the video, line and episode. They also check that deleting
 * deletes exactly the ticked records even after scrolling rebinds the rows, and that a page which
 * failed to load is asked for again.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.activity.WatchHistoryActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The watch history: records grouped by age, opening one, deleting the ticked ones. */
public class MemberWatchHistoryTest extends MemberTestBase {

    /** Play records of video 101 as user_info/addPlaybackRecord keeps them, oldest first. */
    private void records(int... daysAgo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray records = new JsonArray();
        for (int i = 0; i < daysAgo.length; i++) {
            JsonObject record = new JsonObject();
            record.addProperty("id", i + 1);
            record.addProperty("vod_id", 101);
            record.addProperty("vod_line_id", 1011);
            // The episode text carries the record's id, so record 3 is 第3集.
            record.addProperty("drama_id", "第" + (i + 1) + "集");
            record.addProperty("video_name", "星河远航");
            record.addProperty("proportion", 40);
            // The literal is long, so the product is too: 30 days is 2,592,000,000 ms, more than
            // an int can hold.
            record.addProperty("updatetime", format.format(new Date(System.currentTimeMillis() - daysAgo[i] * 86_400_000L)));
            records.add(record);
        }
        setUser(user -> user.add("records", records));
    }

    private WatchHistoryActivity history(int rows) {
        WatchHistoryActivity history = fromMine(R.id.ll_history, WatchHistoryActivity.class).get();
        waitFor("the records", () -> rows(history, R.id.recyclerView) == rows);
        return history;
    }

    @Test
    public void recordsAreGroupedByAgeAndOpenTheirEpisode() {
        signIn();
        // This gives id 1 at 30 days ago, id 2 at two days ago and id 3 at today, which the screen
        // lists as ids 3, 2, 1.
        records(30, 2, 0);
        WatchHistoryActivity history = history(3);
        View newest = row(history, R.id.recyclerView, 0);
        assertEquals("七天内", text(newest, R.id.tv_tag));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_tag).getVisibility());
        // Row 1 (id 2) falls in the same seven-day group as row 0, so its tag is hidden; row 2 (id
        // 1) starts the older group.
        assertEquals(View.GONE, row(history, R.id.recyclerView, 1).findViewById(R.id.tv_tag).getVisibility());
        assertEquals("更早", text(row(history, R.id.recyclerView, 2), R.id.tv_tag));
        assertEquals(View.VISIBLE, row(history, R.id.recyclerView, 2).findViewById(R.id.tv_tag).getVisibility());
        assertEquals("已观看40%", text(newest, R.id.tv_progress));

        tap(newest, R.id.ll_item);
        Intent details = nextStarted(history);
        assertEquals(MoviesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(101, details.getIntExtra("id", 0));
        assertEquals(1011, details.getIntExtra("line", 0));
        // 第3集 belongs to id 3, which confirms that row 0 is the newest record.
        assertEquals("第3集", details.getStringExtra("drama"));
    }

    @Test
    public void deletingRemovesExactlyTheTickedRecords() {
        signIn();
        // Ids 1 to 12, from 12 days ago down to 1 day ago, so id 12 is newest; the first page
        // shows the 10 rows for ids 12 to 3.
        records(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1);
        WatchHistoryActivity history = history(10);
        tap(history, R.id.tv_right);
        // In editing mode the right-hand button reads 取消; the taps below tick rows 0 and 1, ids 12
        // and 11.
        assertEquals("取消", text(history, R.id.tv_right));
        ((CheckBox) row(history, R.id.recyclerView, 0).findViewById(com.zx.zxutils.R.id.checkbox)).performClick();
        ((CheckBox) row(history, R.id.recyclerView, 1).findViewById(com.zx.zxutils.R.id.checkbox)).performClick();

        // scrolling away and back binds other records to the same rows
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // At 200 px high only a few rows fit, so scrolling 5000 px down and back recycles the row
        // views, and the ticks must follow the records, not the views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.scrollBy(0, 5000);
        list.scrollBy(0, -5000);

        tap(history, R.id.tv_del);
        confirm();
        // 10 rows minus the two ticked leaves 8 on screen.
        waitFor("the deletion", () -> rows(history, R.id.recyclerView) == 8);
        JsonArray left = own("records");
        // The backend keeps 10 of the 12 records, all with ids up to 10, so exactly 11 and 12 were
        // removed.
        assertEquals(10, left.size());
        for (JsonElement record : left) {
            assertEquals(true, record.getAsJsonObject().get("id").getAsInt() <= 10);
        }
        // The newest remaining record, id 10, now heads the list.
        assertEquals("第10集", text(row(history, R.id.recyclerView, 0), R.id.tv_num));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        signIn();
        records(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1);
        WatchHistoryActivity history = history(10);
        SmartRefreshLayout refresh = history.findViewById(R.id.refreshLayout);
        // The load attempted inside RankTest.offline adds no rows.
        RankTest.offline(() -> RankTest.loadMore(refresh));
        assertEquals(10, rows(history, R.id.recyclerView));
        RankTest.loadMore(refresh);
        // The retry brings the last two records, 12 in all, so the failed page was asked for again
        // and not skipped.
        assertEquals(12, rows(history, R.id.recyclerView));
    }
}
