/*
 * Exercises the video details screen and its player on top of MoviesTestBase, which installs a
 * player that prepares at once and whose position the test sets. Most tests sign in and switch off
 * the pre-roll ad, then open the page for a video id with an optional line id and episode name.
 * They then read the player URL, the checked flags in the line and episode adapters, and private
 * control views through reflection. Playback records, membership and viewing rights are set in the
 * backend or preferences before opening. Line, episode and definition changes are made by tapping
 * list rows and buttons.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.LoginActivity;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.activity.VipActivity;
import com.zensaren.movies.bean.response.DramaBean;
import com.zensaren.movies.bean.response.LineBean;
import com.zensaren.movies.view.AdControlView;
import com.zensaren.movies.view.CompleteControlView;
import com.zensaren.movies.view.VipControlView;
import com.zensaren.movies.view.VodControlView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.movies.adapter.DramaNumAdapter;
import app.movies.adapter.LineWayAdapter;
import xyz.doikki.videoplayer.player.VideoView;
import z3.VipTipDialog;

/** Video details and the player: details, lines, episodes, definition, auto-next. */
public class MoviesDetailsTest extends MoviesTestBase {

    @Test
    public void signedOutTheDetailsOpenSignIn() {
        // A bare Activity stands where a list would launch the details; while signed out, start
        // sends the user to sign-in instead.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        MoviesDetailsActivity.start(list, 201, 0, "");
        assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void detailsLoadAndTheFirstEpisodePlaysAfterThePreRollAd() throws Exception {
        // Calling the @After method directly puts the app's own player factory back, so the
        // duration of 3000 comes from that player rather than TestPlayer's fixed 60 000. Running
        // it again after the test writes the same saved value.
        restorePlayer();  // the app's own default player
        signIn();
        MoviesDetailsActivity details = open(201, 0, "");
        assertEquals("城南旧事", text(details, R.id.tv_name));
        assertEquals("7.0", text(details, R.id.tv_score));
        assertEquals("7437", text(details, R.id.tv_playback_times));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_lines).getVisibility());
        List<LineBean> lines = ((LineWayAdapter) adapter(details, R.id.rv_1)).getData();
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).isChecked());
        List<DramaBean> dramas = ((DramaNumAdapter) adapter(details, R.id.rv_2)).getData();
        assertEquals(3, dramas.size());
        assertTrue(dramas.get(0).isChecked());
        // With no line or episode given, the first line and first episode are checked and drama
        // 20111 is loaded.
        assertEquals(media(20111), url(details));

        AdControlView ad = get(details, "adControl");
        // While the ad shows the player stays idle, and the ad is still visible after 4 idle
        // seconds. From then on the looper advances one second per poll until the ad is gone.
        waitFor("the pre-roll ad", () -> ad.getVisibility() == View.VISIBLE);
        assertEquals(VideoView.STATE_IDLE, player(details).getCurrentPlayState());
        idleSeconds(4);
        assertEquals(View.VISIBLE, ad.getVisibility());
        waitFor("the ad's end", () -> {
            idleSeconds(1);
            return ad.getVisibility() == View.GONE;
        });
        waitFor("playback", () -> RankTest.tick() && player(details).getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(3000, player(details).getDuration());
        assertEquals(View.VISIBLE, details.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void theGivenEncryptedLineAndEpisodePlayTheDecryptedAddress() {
        signIn();
        MoviesDetailsActivity details = open(201, 2012, "第2集");
        assertEquals(backend.host() + "/media/video/20122/index.m3u8", url(details));
        assertTrue(((LineWayAdapter) adapter(details, R.id.rv_1)).getData().get(1).isChecked());
        assertTrue(((DramaNumAdapter) adapter(details, R.id.rv_2)).getData().get(1).isChecked());
    }

    @Test
    public void aMembersOnlyVideoIsCoveredUntilTheUserIsAMember() {
        signIn();
        // isVip 0 in preferences makes video 301 show the VIP cover.
        sp().put("isVip", 0);
        MoviesDetailsActivity details = open(301, 0, "");
        VipControlView vip = get(details, "vipControl");
        assertEquals(View.VISIBLE, vip.getVisibility());
        // Six idle seconds with the player still idle show that playback does not start behind the
        // cover.
        idleSeconds(6);
        assertEquals(VideoView.STATE_IDLE, player(details).getCurrentPlayState());
        vip.findViewById(R.id.tv_vip_open).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted(details).getComponent().getClassName());

        sp().put("isVip", 1);
        // Resuming the activity by hand makes it read isVip 1 again, which hides the cover.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
        assertEquals(View.GONE, vip.getVisibility());
    }

    @Test
    public void theSavedPositionOfTheLastEpisodeIsWhereItGoesOn() {
        JsonObject user = signIn();
        noPreRoll();
        JsonObject record = new JsonObject();
        record.addProperty("id", 1);
        record.addProperty("vod_id", 201);
        record.addProperty("drama_id", "第2集");
        record.addProperty("vod_line_id", 2011);
        record.addProperty("vod_time", 60);
        record.addProperty("vod_timed", 40);
        record.addProperty("is_end", 0);
        user.getAsJsonArray("records").add(record);
        MoviesDetailsActivity details = open(201, 0, "");
        assertEquals(media(20112), url(details));
        waitFor("playback", () -> player(details).getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals(40_000, testPlayer(details).position);
    }

    @Test
    public void switchingLineAndEpisodeSavesThePreviousEpisodesPosition() {
        JsonObject user = signIn();
        noPreRoll();
        MoviesDetailsActivity details = open(201, 0, "");
        waitFor("playback", () -> player(details).getCurrentPlayState() == VideoView.STATE_PLAYING);
        // When the third episode is chosen, the 30 000 ms position is saved as vod_timed 30
        // against the episode being left.
        testPlayer(details).position = 30_000;
        tapRow(details.findViewById(R.id.rv_2), 2, R.id.rb_tag);
        assertEquals(media(20113), url(details));
        // The record reaches the backend after the switch, so it is waited for rather than read at
        // once.
        waitFor("the record", () -> user.getAsJsonArray("records").size() == 1);
        JsonObject record = user.getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("第1集", record.get("drama_id").getAsString());
        assertEquals(30, record.get("vod_timed").getAsInt());

        tapRow(details.findViewById(R.id.rv_1), 1, R.id.rb_tag);
        // The other line keeps the same episode index, so the third episode there is drama 20123.
        waitFor("the same episode on the other line", () -> (backend.host() + "/media/video/20123/index.m3u8").equals(url(details)));
    }

    @Test
    public void anEndedEpisodeGoesOnWithTheNextUntilTheLast() {
        signIn();
        noPreRoll();
        MoviesDetailsActivity details = open(201, 0, "第2集");
        waitFor("playback", () -> player(details).getCurrentPlayState() == VideoView.STATE_PLAYING);
        // Calling onCompletion directly ends episode 2 and moves on to episode 3 (20113).
        player(details).onCompletion();
        assertEquals(media(20113), url(details));
        waitFor("playback", () -> player(details).getCurrentPlayState() == VideoView.STATE_PLAYING);

        // On the last episode, completion keeps the same URL, leaves the player completed and
        // shows the complete control.
        player(details).onCompletion();
        assertEquals(media(20113), url(details));
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, player(details).getCurrentPlayState());
        CompleteControlView complete = get(details, "completeControl");
        assertEquals(View.VISIBLE, complete.getVisibility());
    }

    @Test
    public void aNewIntentPlaysItsEpisodeAndTheListsStillWork() {
        signIn();
        noPreRoll();
        // hdSelected is static and carries over between tests, so it is reset before opening.
        MoviesDetailsActivity.hdSelected = false;
        MoviesDetailsActivity details = open(201, 0, "");
        Intent other = new Intent(details, MoviesDetailsActivity.class).putExtra("id", 201).putExtra("drama", "第2集");
        // The new intent has no line extra, only the video id and an episode name; onNewIntent is
        // called through reflection because the test cannot call it directly.
        ReflectionHelpers.callInstanceMethod(details, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, other));
        waitFor("episode 2", () -> media(20112).equals(url(details)));
        tapRow(details.findViewById(R.id.rv_2), 2, R.id.rb_tag);
        assertEquals(media(20113), url(details));
        // The VIP control still being attached after the new intent shows the page kept its
        // control views.
        assertTrue(((View) get(details, "vipControl")).isAttachedToWindow());
    }

    @Test
    public void hdNeedsTheViewingRightForNonMembers() {
        signIn();
        noPreRoll();
        sp().put("isVip", 0);
        // viewing_rights is set on drama 20112 only. For a non-member, episode 1 therefore gets
        // the tip dialog and its URL stays on SD.
        drama(20112).addProperty("viewing_rights", "1,2");
        MoviesDetailsActivity details = open(201, 0, "");
        tap(details.findViewById(R.id.ll_hd));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipTipDialog);
        assertEquals(media(20111), url(details));

        // Index 1 in the episode list is drama 20112, whose HD address adds hd after the drama id.
        tapRow(details.findViewById(R.id.rv_2), 1, R.id.rb_tag);
        tap(details.findViewById(R.id.ll_hd));
        assertEquals(backend.host() + "/media/video/20112hd/index.m3u8", url(details));
        assertTrue(MoviesDetailsActivity.hdSelected);
        tap(details.findViewById(R.id.ll_sd));
        assertEquals(media(20112), url(details));
        assertFalse(MoviesDetailsActivity.hdSelected);

        // HD, then a line without HD, then back: SD plays and the player offers HD again.
        sp().put("isVip", 1);
        tap(details.findViewById(R.id.ll_hd));
        tapRow(details.findViewById(R.id.rv_1), 1, R.id.rb_tag);
        waitFor("the line without HD", () -> (backend.host() + "/media/video/20122/index.m3u8").equals(url(details)));
        tapRow(details.findViewById(R.id.rv_1), 0, R.id.rb_tag);
        waitFor("SD on the first line", () -> media(20112).equals(url(details)));
        VodControlView vod = get(details, "vodControl");
        // The definition label in the player control follows the SD fallback.
        assertEquals("普清", ((TextView) vod.findViewById(R.id.tv_d)).getText().toString());
        // The player control's HD button switches to the same HD address as ll_hd.
        vod.findViewById(R.id.rl_hd).performClick();
        assertEquals(backend.host() + "/media/video/20112hd/index.m3u8", url(details));
    }

    /**
     * Returns the adapter as a wildcard; callers cast it to LineWayAdapter or DramaNumAdapter.
     */
    private static RecyclerView.Adapter<?> adapter(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter();
    }
}
