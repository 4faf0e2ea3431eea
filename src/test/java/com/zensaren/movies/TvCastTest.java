/*
 * Tests cast an episode from the movie details screen to a TV through the LelinkSourceSDK instance
 * and check both sides. On the SDK side they check what it reports: address, position, volume, and
 * whether it is playing or paused. On the app side they check what the details screen's cast bar
 * and the remote control screen show. castFromDetails is the shared entry: it signs in, plays
 * video 201 locally, taps the TV button and picks a TV through pickTv, which hands the picker's
 * result back to the details screen by hand. The SDK's connections, App.connectedServiceInfo,
 * MoviesDetailsActivity.hdSelected and the device list property all outlive a test, so
 * noTvConnected resets them before and after each one.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.activity.TVDeviceActivity;
import com.zensaren.movies.activity.TVDeviceControlActivity;
import com.zensaren.movies.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.movies.adapter.DramaNumAdapter;
import download.DownloadManager;
import video.DownloadTask;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Casting an episode from the details screen to the TV of this machine (the stand-in's default),
 * the cast bar, and the remote control screen.
 */
public class TvCastTest extends MoviesTestBase {
    /**
     * The same getInstance the app reaches. Its connections carry over from test to test, which is
     * why noTvConnected exists.
     */
    private final LelinkSourceSDK tv = LelinkSourceSDK.getInstance();

    /** The TV and App.connectedServiceInfo outlive a test: none connected before or after. */
    @Before
    @After
    public void noTvConnected() {
        // Disconnects every connected TV, then clears the app's static TV, the HD choice and the
        // device list property. Each test thus starts with no TV and the default device list,
        // whatever the last test left.
        for (LelinkServiceInfo info : tv.getConnectInfos()) {
            tv.disconnect(info);
        }
        App.connectedServiceInfo = null;
        MoviesDetailsActivity.hdSelected = false;
        System.clearProperty(LelinkSourceSDK.DEVICES_PROPERTY);
    }

    /** 城南旧事 (3 episodes) playing here at 0:01, then cast through the TV button. */
    private MoviesDetailsActivity castFromDetails() {
        return castFromDetails(0, "");
    }

    private MoviesDetailsActivity castFromDetails(int line, String episode) {
        signIn();
        noPreRoll();
        MoviesDetailsActivity details = open(201, line, episode);
        waitFor("playback", () -> player(details).getCurrentPlayState() == VideoView.STATE_PLAYING);
        // The position is set only after playback starts. The cast picks it up, so the bar's first
        // time reads 00:01.
        testPlayer(details).position = 1000;

        tap(details, R.id.iv_tv);
        // Exactly one TV is expected in the default list, and its row is the one tapped.
        pickTv(details, 1);
        // Returns only after the SDK reports the TV playing, so tests can read its address and
        // position right away.
        waitFor("the TV to play", tv::isPlaying);
        return details;
    }

    /** Taps the last of the TVs listed in the picker that the caller opened, and hands its answer back. */
    private static void pickTv(Activity caller, int count) {
        Intent pick = nextStarted(caller);
        assertEquals(TVDeviceActivity.class.getName(), pick.getComponent().getClassName());
        TVDeviceActivity picker = start(TVDeviceActivity.class, pick);
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        // The check is equality, not at least: a search that lists more or fewer TVs than count
        // never satisfies the wait.
        waitFor("the TVs", () -> rows.getAdapter().getItemCount() == count);
        // Laying the list out creates the row views; before that, getChildAt returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // count - 1 picks the last row, so with two TVs listed the second one is tapped.
        rows.getChildAt(count - 1).findViewById(R.id.ll_item).performClick();
        waitFor("the connection", picker::isFinishing);
        // receiveResult delivers the picker's result code and intent to the caller's
        // onActivityResult. Without this step the caller would never learn which TV was connected.
        shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static DramaNumAdapter strip(MoviesDetailsActivity details) {
        // getCheckedPosition is zero-based, so 2 means episode 3.
        return (DramaNumAdapter) ((RecyclerView) details.findViewById(R.id.rv_2)).getAdapter();
    }

    private static void seconds(int n) {
        // Advances the main looper's clock n seconds and runs whatever was posted for that span,
        // which is what moves the bar's time in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    @Test
    public void theEpisodeIsCastAndTheBarFollowsTheTv() {
        MoviesDetailsActivity details = castFromDetails();
        assertEquals(media(20111), tv.getPlayUrl());
        // The local player pauses instead of playing alongside the TV.
        assertEquals(VideoView.STATE_PAUSED, player(details).getCurrentPlayState());
        assertTrue(details.findViewById(R.id.tv_tv_play).isShown());
        // A total of 00:03 and a time of 00:01 show that the bar formats the TV's duration and
        // position in seconds.
        assertEquals("00:03", text(details, R.id.tv_tv_total));
        assertEquals("00:01", text(details, R.id.tv_tv_time));
        seconds(1);
        assertEquals("00:02", text(details, R.id.tv_tv_time));

        SeekBar seek = details.findViewById(R.id.sb_tv);
        seek.setProgress(1);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it to stand for
        // the end of a drag. Position 1 after progress 1 shows that the bar counts in seconds.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(1, tv.getPlayPosition());
        assertEquals("00:01", text(details, R.id.tv_tv_time));

        details.findViewById(R.id.tv_tv_play).performClick();
        assertFalse(tv.isPlaying());
        // Pausing relabels the button 继续, and a second tap resumes the TV.
        assertEquals("继续", text(details, R.id.tv_tv_play));
        details.findViewById(R.id.tv_tv_play).performClick();
        assertTrue(tv.isPlaying());
    }

    @Test
    public void anEncryptedEpisodeIsCastByItsDecryptedAddress() {
        castFromDetails(2012, "第2集");
        assertEquals(media(20122), tv.getPlayUrl());
    }

    @Test
    public void theBarStepsThroughEpisodesAndNextAtTheLastDoesNothing() {
        MoviesDetailsActivity details = castFromDetails();
        View next = details.findViewById(R.id.tv_tv_next);
        next.performClick();
        waitFor("episode 2 on the TV", () -> media(20112).equals(tv.getPlayUrl()));
        next.performClick();
        waitFor("episode 3 on the TV", () -> media(20113).equals(tv.getPlayUrl()));
        next.performClick();
        // At the last episode, next must change nothing, so the looper is idled instead of waited
        // on. A wait for a change would never end, while idling runs any queued work that could
        // wrongly change the address or the strip.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(media(20113), tv.getPlayUrl());
        assertEquals(2, strip(details).getCheckedPosition());

        details.findViewById(R.id.tv_tv_prev).performClick();
        waitFor("episode 2 on the TV", () -> media(20112).equals(tv.getPlayUrl()));
        // Casting steps move the details screen's strip too, here back to index 1.
        assertEquals(1, strip(details).getCheckedPosition());
    }

    private TVDeviceControlActivity openRemote(MoviesDetailsActivity details) {
        details.findViewById(R.id.tv_tv_device).performClick();
        // Whatever the device button starts is started as the remote screen, without a class
        // check.
        return start(TVDeviceControlActivity.class, nextStarted(details));
    }

    @Test
    public void theRemoteControlsTheTv() {
        MoviesDetailsActivity details = castFromDetails();
        TVDeviceControlActivity remote = openRemote(details);
        assertEquals(App.connectedServiceInfo.getName(), text(remote, R.id.tv_title));
        // tv_name joins the title and the episode name.
        assertEquals("城南旧事第1集", text(remote, R.id.tv_name));

        tap(remote, R.id.iv_next);
        waitFor("episode 2 on the TV", () -> media(20112).equals(tv.getPlayUrl()) && tv.isPlaying());
        assertEquals("城南旧事第2集", text(remote, R.id.tv_name));
        // Next on the remote also moves the details screen's strip, index 1 being episode 2.
        assertEquals(1, strip(details).getCheckedPosition());
        SeekBar seek = remote.findViewById(R.id.seekBar);
        // The seek bar's maximum is the TV's duration in seconds.
        assertEquals(3, seek.getMax());

        tap(remote, R.id.iv_play);
        assertFalse(tv.isPlaying());
        assertEquals(View.VISIBLE, remote.findViewById(R.id.iv_pause).getVisibility());
        tap(remote, R.id.iv_sound_a);
        tap(remote, R.id.iv_sound_a);
        tap(remote, R.id.iv_sound_m);
        // The 60 comes from the TV's starting volume plus the change from two iv_sound_a taps and
        // one iv_sound_m tap.
        assertEquals(60, tv.getVolume());
        tap(remote, R.id.iv_pause);
        assertTrue(tv.isPlaying());

        seek.setProgress(2);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(2, tv.getPlayPosition());
        assertEquals("00:02", text(remote, R.id.tv_time));

        tap(remote, R.id.ll_chose);
        // The episode chooser is a popup window, read as the latest one shown. Idling lets its
        // grid lay out rows before child 2, the third episode, is clicked.
        RecyclerView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(2).findViewById(R.id.rb_tag).performClick();
        waitFor("episode 3 on the TV", () -> media(20113).equals(tv.getPlayUrl()));
        assertEquals("城南旧事第3集", text(remote, R.id.tv_name));

        // The new device list keeps the connected TV first under its own name and address, then
        // adds 卧室电视. Since pickTv taps the last row, the cast moves to 卧室电视 and must keep playing
        // episode 3.
        System.setProperty(LelinkSourceSDK.DEVICES_PROPERTY, App.connectedServiceInfo.getName() + "@"
                + App.connectedServiceInfo.getIp() + ";卧室电视@127.0.0.22");
        tap(remote, R.id.ll_change);
        pickTv(remote, 2);
        waitFor("episode 3 on the other TV", () -> media(20113).equals(tv.getPlayUrl()) && tv.isPlaying());
        assertEquals("卧室电视", text(remote, R.id.tv_title));
    }

    @Test
    public void theRemoteCastsADownloadedEpisodeFromItsFile() {
        DownloadTask download = new DownloadTask(media(20112), backend.abs("/media/cover201.png"), "城南旧事", "线路一",
                "第2集", 201, 2011, "20112", 1, 3, "2021/剧情");
        DownloadManager.getInstance().startDownload(download);
        waitFor("the download", download::isCompleted);
        TVDeviceControlActivity remote = openRemote(castFromDetails());
        tap(remote, R.id.iv_next);
        waitFor("the file on the TV", () -> download.getFilePath().equals(tv.getPlayUrl()) && tv.isPlaying());
        assertEquals("城南旧事第2集", text(remote, R.id.tv_name));
    }

    @Test
    public void stoppingOnTheRemoteReturnsPlaybackToTheLocalPlayer() {
        MoviesDetailsActivity details = castFromDetails();
        TVDeviceControlActivity remote = openRemote(details);
        // Stopping on the remote hands playback back, and all four checks must hold together. The
        // bar is checked through isShown, which also counts hidden parents.
        tap(remote, R.id.iv_right);
        assertTrue(remote.isFinishing());
        assertNull(tv.getPlayUrl());
        assertFalse(details.findViewById(R.id.tv_tv_play).isShown());
        assertEquals(VideoView.STATE_PLAYING, player(details).getCurrentPlayState());
    }
}
