/*
 * Drives the details screen of a playing video through its actions and checks both the views and
 * what the fake backend stored. The actions are favourites, the info sheet, comments with replies
 * and likes, paging after a failed page, sharing, play records, speed, episodes, player choice and
 * the like grid. Every test signs in and then calls playing, so each action happens during
 * playback. Private fields are reached through get and stored data through the backend's JSON
 * lists, so renaming either breaks these tests.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoreVideoActivity;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.bean.comment.CommentDetailBean;
import com.zensaren.movies.view.AdControlView;
import com.zensaren.movies.view.EpisodeSelectView;
import com.zensaren.movies.view.VodControlView;
import com.zensaren.movies.view.dialog.MoviesCommentDialog;
import com.zensaren.movies.view.dialog.MoviesInfoDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.movies.adapter.CommentExpandAdapter;
import app.movies.adapter.DramaNumAllAdapter;
import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;
import z3.ShareDialog;

/** The player's controls and the details page's actions: favourite, info, comments, share, records. */
public class PlayerControlsTest extends MoviesTestBase {

    /**
     * Calls noPreRoll before opening the page and returns only once the player reports
     * STATE_PLAYING, so callers act on a live player.
     */
    private MoviesDetailsActivity playing(int id) {
        noPreRoll();
        MoviesDetailsActivity details = open(id, 0, "");
        waitFor("playback", () -> player(details).getCurrentPlayState() == VideoView.STATE_PLAYING);
        return details;
    }

    @Test
    public void favouriteToggles() {
        JsonObject user = signIn();
        MoviesDetailsActivity details = playing(201);
        // The same ll_like view adds the favourite on the first tap and removes it on the second;
        // the latest toast tells which happened.
        tap(details.findViewById(R.id.ll_like));
        waitFor("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The object returned by signIn reflects what the backend stores, so its favourites array
        // shows the saved c_id.
        assertEquals(201, user.getAsJsonArray("favourites").get(0).getAsJsonObject().get("c_id").getAsInt());
        tap(details.findViewById(R.id.ll_like));
        // The removal is awaited on the stored list before the toast, so both must happen.
        waitFor("the removal", () -> user.getAsJsonArray("favourites").size() == 0);
        waitFor("its message", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theInfoSheetShowsTheDetails() {
        signIn();
        MoviesDetailsActivity details = playing(201);
        details.findViewById(R.id.tv_info_more).performClick();
        MoviesInfoDialog info = get(details, "infoDialog");
        // These values come from the backend's seed for video 201.
        assertEquals("城南旧事", ((TextView) info.findViewById(R.id.tv_name_1)).getText().toString());
        assertEquals("2021", ((TextView) info.findViewById(R.id.tv_year_1)).getText().toString());
        assertEquals("导演丙", ((TextView) info.findViewById(R.id.tv_director_1)).getText().toString());
    }

    @Test
    public void aCommentAndAReplyLandWhereTheyBelongAndALikeToggles() {
        JsonObject user = signIn();
        MoviesDetailsActivity details = playing(201);
        details.findViewById(R.id.ll_comment).performClick();
        MoviesCommentDialog dialog = get(details, "commentDialog");
        List<CommentDetailBean> comments = get(dialog, "comments");
        // The seed holds two top-level comments; only the second has a reply.
        waitFor("the comments", () -> comments.size() == 2);
        assertEquals(0, comments.get(0).getChild().size());
        assertEquals(1, comments.get(1).getChild().size());

        // tv_comment opens the input sheet that send fills and submits.
        dialog.findViewById(R.id.tv_comment).performClick();
        send("新的评论");
        waitFor("the new comment", () -> comments.size() == 3);
        // The new comment is put at index 0, shifting the seeded ones down. The comment with no
        // replies therefore moves to index 1 and the one with a reply to index 2.
        assertEquals("新的评论", comments.get(0).getContent());

        // A reply to a comment that had none lands under it.
        ExpandableListView list = dialog.findViewById(R.id.celv_comment);
        // Clicking group 1 at its flat list position starts a reply to that comment.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        send("新的回复");
        waitFor("the reply", () -> comments.get(1).getChild().size() == 1);
        assertEquals("新的回复", comments.get(1).getChild().get(0).getContent());
        // The adapter's count is checked as well, so the reply must be shown and not only added to
        // the bean.
        assertEquals(1, ((CommentExpandAdapter) list.getExpandableListAdapter()).getChildrenCount(1));
        JsonArray stored = backend.list("video_comments");
        // The reply is the last stored row, and its pid must be 3.
        assertEquals(3, stored.get(stored.size() - 1).getAsJsonObject().get("pid").getAsInt());

        // The group view for index 2 is built by hand, so its like button can be clicked without
        // laying out the list.
        View group = list.getExpandableListAdapter().getGroupView(2, true, null, list);
        group.findViewById(R.id.comment_item_like).performClick();
        waitFor("the like", () -> comments.get(2).getStatus() == 1);
        // The backend's first stored comment is the one liked, and its likes array now holds the
        // signed-in user's id.
        assertTrue(stored.get(0).getAsJsonObject().getAsJsonArray("likes").contains(user.get("id")));
        group.findViewById(R.id.comment_item_like).performClick();
        // A second click on the same button takes the like back, returning the status to 0.
        waitFor("the like taken back", () -> comments.get(2).getStatus() == 0);
    }

    @Test
    public void aPageOfCommentsThatFailedIsAskedForAgain() {
        signIn();
        JsonArray stored = backend.list("video_comments");
        // Twelve copies with ids 4 to 15 bring the top-level count to 14: a first page of 10 and a
        // second of 4.
        for (int id = 4; id < 16; id++) {
            JsonObject comment = stored.get(0).getAsJsonObject().deepCopy();
            comment.addProperty("id", id);
            stored.add(comment);
        }
        MoviesDetailsActivity details = playing(201);
        details.findViewById(R.id.ll_comment).performClick();
        MoviesCommentDialog dialog = get(details, "commentDialog");
        List<CommentDetailBean> comments = get(dialog, "comments");
        waitFor("the first page", () -> comments.size() == 10);
        // a pull at the list's end, as the popup's layout would call it
        SmartRefreshLayout layout = dialog.findViewById(R.id.refreshLayout);
        OnLoadMoreListener more = get(layout, "mLoadMoreListener");
        // While offline the request fails and the dialog's page counter must fall back to 1, so
        // the next pull asks for page 2 again instead of skipping it.
        RankTest.offline(() -> {
            more.onLoadMore(layout);
            waitFor("the failed page given back", () -> (int) get(dialog, "page") == 1);
        });
        // Back online, the same listener loads the remaining 4 rows.
        more.onLoadMore(layout);
        waitFor("the second page", () -> comments.size() == 14);
    }

    /**
     * Fills and submits the most recently shown dialog, which must be the comment input sheet the
     * caller just opened.
     */
    private static void send(String text) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText(text);
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
    }

    @Test
    public void shareCopiesTheInvitationAndOffersTheChannels() {
        signIn();
        MoviesDetailsActivity details = playing(201);
        // The page's share button (the player's bar has one of the same id).
        ((View) details.findViewById(R.id.ll_like).getParent()).findViewById(R.id.ll_share).performClick();
        waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must contain the invitation code YQ10001 and end with the share path
        // carrying it; the failure message shows the actual text.
        assertTrue(text, text.contains("YQ10001") && text.endsWith("/share?code=YQ10001"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx).performClick();
        // The channel button starts a chooser whose wrapped intent carries exactly the copied
        // text.
        Intent chooser = nextStarted(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pausingSavesThePlayRecordAndShowsThePauseAd() {
        JsonObject user = signIn();
        MoviesDetailsActivity details = playing(201);
        // The test player is set to report 12 000 ms, which the record must store as 12 in
        // vod_timed.
        testPlayer(details).position = 12_000;
        player(details).pause();
        AdControlView ad = get(details, "adControl");
        // Pausing the player shows the pause ad.
        waitFor("the pause ad", () -> ad.getVisibility() == View.VISIBLE);
        // The record is awaited only after the activity itself is paused through the
        // instrumentation.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(details);
        waitFor("the record", () -> user.getAsJsonArray("records").size() == 1);
        JsonObject record = user.getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("第1集", record.get("drama_id").getAsString());
        assertEquals(2011, record.get("vod_line_id").getAsInt());
        assertEquals(12, record.get("vod_timed").getAsInt());
        assertEquals(60, record.get("vod_time").getAsInt());
    }

    @Test
    public void speedEpisodePanelAndPlayerChoice() throws Exception {
        signIn();
        MoviesDetailsActivity details = playing(201);
        VodControlView vod = get(details, "vodControl");
        // Row 2 of the speed list must set 1.25 on the test player.
        tapRow(vod.findViewById(R.id.rv_speed), 2, R.id.tv_name);
        assertEquals(1.25f, testPlayer(details).speed, 0f);

        vod.findViewById(R.id.tv_num).performClick();
        EpisodeSelectView episodes = get(details, "episodeControl");
        assertEquals(View.VISIBLE, episodes.getVisibility());
        // Row 2 of the episode panel is the third episode. Both the player's URL and the checked
        // item in the rv_4 grid must follow it.
        tapRow(episodes.findViewById(R.id.rv_episode), 2, R.id.tv_name);
        assertEquals(media(20113), url(details));
        assertTrue(((DramaNumAllAdapter) ((RecyclerView) details.findViewById(R.id.rv_4)).getAdapter()).getData().get(2).isChecked());

        // tv_player3 stores "and" as the player choice and switches the global factory.
        vod.findViewById(R.id.tv_player3).performClick();
        assertEquals("and", sp().getString("player"));
        assertTrue(VideoViewManager.getConfig().mPlayerFactory instanceof AndroidMediaPlayerFactory);
        // The view's private mMediaPlayer is read by reflection and awaited, because the new
        // player instance need not exist at once.
        java.lang.reflect.Field media = BaseVideoView.class.getDeclaredField("mMediaPlayer");
        media.setAccessible(true);
        waitFor("the new player", () -> {
            try {
                return media.get(player(details)) instanceof AndroidMediaPlayer;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theLikeGridAndMoreLikeThis() {
        signIn();
        MoviesDetailsActivity details = playing(201);
        RecyclerView likes = details.findViewById(R.id.rv_3);
        // The like grid must fill with five entries before its first row is tapped.
        waitFor("the like grid", () -> likes.getAdapter().getItemCount() == 5);
        tapRow(likes, 0, R.id.ll_item);
        Intent next = nextStarted(details);
        // The first like opens details for video 202.
        assertEquals(202, next.getIntExtra("id", 0));
        // ll_morelike opens the list of more videos.
        details.findViewById(R.id.ll_morelike).performClick();
        Intent more = nextStarted(details);
        assertEquals(MoreVideoActivity.class.getName(), more.getComponent().getClassName());
    }
}
