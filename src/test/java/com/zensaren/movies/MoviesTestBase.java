/*
 * Base for details-page tests that swaps the video library's global player factory for one that
 * makes TestPlayer, and restores it afterwards. Both the swap and the restore work through
 * reflection on VideoViewConfig's private mPlayerFactory. The helpers open the details page the
 * way a list does, turn off pre-roll ads, find dramas in the backend seed, build expected media
 * URLs and read the player's private URL and media player fields. TestPlayer posts its prepared
 * and rendering-start events to the main looper, so tests move it along with waitFor or
 * idleSeconds.
 */
package com.zensaren.movies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.view.ExoVideoView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * The details page on a player that plays at once (60 s long, position set by the test).
 */
public abstract class MoviesTestBase extends AppTestBase {
    /**
     * The factory that was installed before the test, read and written back through reflection, so
     * it is kept as a plain Object.
     */
    private Object factory;

    @Before
    public void useTestPlayer() throws Exception {
        // The current factory must be saved before it is overwritten, because restorePlayer writes
        // back exactly this value.
        factory = playerFactory().get(VideoViewManager.getConfig());
        // The config is global, so every VideoView created during the test gets a TestPlayer.
        playerFactory().set(VideoViewManager.getConfig(), new PlayerFactory<TestPlayer>() {
            @Override
            public TestPlayer createPlayer(Context context) {
                return new TestPlayer();
            }
        });
    }

    @After
    public void restorePlayer() throws Exception {
        playerFactory().set(VideoViewManager.getConfig(), factory);
    }

    private static Field playerFactory() throws Exception {
        // mPlayerFactory is private, so it is opened with setAccessible before get and set.
        Field field = VideoViewConfig.class.getDeclaredField("mPlayerFactory");
        field.setAccessible(true);
        return field;
    }

    /** Opens the details the way every list does, and waits for the episode to be chosen. */
    protected MoviesDetailsActivity open(int id, int line, String drama) {
        // A bare activity takes the place of the list screen and receives the intent that start
        // builds.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        MoviesDetailsActivity.start(list, id, line, drama);
        // The intent recorded on that activity launches the real page, so its extras match what
        // lists send.
        MoviesDetailsActivity details = start(MoviesDetailsActivity.class, nextStarted(list));
        // The player's URL stays null until the page has picked a line and episode.
        waitFor("the episode to play", () -> url(details) != null);
        return details;
    }

    /** No ad before the video (the seed's pre-roll ad switched off). */
    protected void noPreRoll() {
        for (JsonElement e : backend.list("player_ads")) {
            // Ads whose type is 3 get status 0, and all other ads keep their status.
            if (e.getAsJsonObject().get("type").getAsInt() == 3) {
                e.getAsJsonObject().addProperty("status", 0);
            }
        }
    }

    /**
     * Searches every video, line and drama in the seed and returns that JSON object itself, so
     * edits to it change what the backend serves. An unknown id fails the test.
     */
    protected JsonObject drama(int id) {
        for (JsonElement v : backend.list("videos")) {
            for (JsonElement l : v.getAsJsonObject().getAsJsonArray("lines")) {
                for (JsonElement d : l.getAsJsonObject().getAsJsonArray("dramas")) {
                    if (d.getAsJsonObject().get("id").getAsInt() == id) {
                        return d.getAsJsonObject();
                    }
                }
            }
        }
        throw new AssertionError("no drama " + id);
    }

    protected String media(int dramaId) {
        // For example, drama 20112 gives host/media/video/20112/index.m3u8.
        return backend.host() + "/media/video/" + dramaId + "/index.m3u8";
    }

    protected static ExoVideoView player(Activity details) {
        return details.findViewById(com.wjdapp.waijudi.R.id.player);
    }

    protected static String url(Activity details) {
        // mUrl is declared on BaseVideoView, and getDeclaredField only looks at the class it is
        // called on, so the lookup names that class.
        return (String) field(player(details), BaseVideoView.class, "mUrl");
    }

    protected static TestPlayer testPlayer(Activity details) {
        return (TestPlayer) field(player(details), BaseVideoView.class, "mMediaPlayer");
    }

    /** A private field of the page (its control views and adapters). */
    @SuppressWarnings("unchecked")
    protected static <T> T get(Object owner, String name) {
        // Uses the owner's runtime class, so only fields declared directly on that class are
        // found.
        return (T) field(owner, owner.getClass(), name);
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so test code needs no throws clause for
            // them.
            throw new AssertionError(e);
        }
    }

    /** Taps the view with this id in row position of a list. */
    protected static void tapRow(RecyclerView list, int position, int id) {
        // An exact 1080 width and a height of at most 1920 give the list real bounds, because rows
        // are bound only during layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.scrollToPosition(position);
        // scrollToPosition takes effect on the next layout, so layout runs again before the holder
        // for that position is looked up.
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    protected static void idleSeconds(int seconds) {
        // Advances the paused main looper's clock by whole seconds and runs every task that falls
        // due, such as ad countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** A player that prepares and starts at once; its position is set by the test. */
    protected static class TestPlayer extends AbstractPlayer {
        /**
         * The fields are package-visible so tests can read and set position directly, as in the 30
         * 000 and 40 000 ms checks.
         */
        String url;
        boolean playing;
        long position;
        float speed = 1f;

        @Override
        public void initPlayer() { }
        @Override
        public void setDataSource(String path, Map<String, String> headers) { url = path; }
        @Override
        public void setDataSource(AssetFileDescriptor fd) { }
        @Override
        public void start() { playing = true; }
        @Override
        public void pause() { playing = false; }
        @Override
        public void stop() { playing = false; }
        @Override
        public void prepareAsync() {
            // Preparation is posted to the main looper rather than run inline. On the next looper
            // turn it reports prepared, marks the player as playing and reports rendering start.
            new Handler(Looper.getMainLooper()).post(() -> {
                mPlayerEventListener.onPrepared();
                playing = true;
                mPlayerEventListener.onInfo(MEDIA_INFO_RENDERING_START, 0);
            });
        }
        @Override
        public void reset() { }
        @Override
        public boolean isPlaying() { return playing; }
        /**
         * seekTo only stores the position, so a resume point shows up as that value in
         * milliseconds.
         */
        @Override
        public void seekTo(long time) { position = time; }
        @Override
        public void release() { playing = false; }
        @Override
        public long getCurrentPosition() { return position; }
        /**
         * Every video reports a fixed 60 s length.
         */
        @Override
        public long getDuration() { return 60_000; }
        @Override
        public int getBufferedPercentage() { return 100; }
        @Override
        public void setSurface(Surface surface) { }
        @Override
        public void setDisplay(SurfaceHolder holder) { }
        @Override
        public void setVolume(float v1, float v2) { }
        @Override
        public void setLooping(boolean isLooping) { }
        @Override
        public void setOptions() { }
        @Override
        public void setSpeed(float speed) { this.speed = speed; }
        @Override
        public float getSpeed() { return speed; }
        @Override
        public long getTcpSpeed() { return 0; }
    }
}
