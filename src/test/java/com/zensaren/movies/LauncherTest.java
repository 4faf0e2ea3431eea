/*
 * Drives the app's launch path under Robolectric with native graphics, starting from the package's
 * launch intent and ending on the main screen. It waits for the splash screen's countdown label to
 * become the skip button, taps it, and starts MainActivity from the intent the splash screen sent.
 * Other tests check that an early tap does nothing, that a first host which refuses connections is
 * dropped from the stored list, and that a rejected token ends up empty. The static show helper
 * prints a screen's visible texts and saves its drawing as a PNG.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MainActivity;
import com.zensaren.movies.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

/**
 * The start: the launcher against the backend stand-in, up to the main screen. Run alone
 * (README) it prints what each screen shows and writes target/screens/*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest extends AppTestBase {

    /**
     * Uses the intent the package manager returns as the app's launch intent, as a home-screen tap
     * would, and builds SplashActivity with it.
     */
    private SplashActivity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(SplashActivity.class, intent);
    }

    /**
     * The tv_time view doubles as the skip button: it appears while the countdown runs, and its
     * text changes to the skip label when the countdown ends.
     */
    private static TextView countdown(SplashActivity splash) {
        return splash.findViewById(R.id.tv_time);
    }

    @Test
    public void launcherSkipsToTheMainScreen() throws Exception {
        SplashActivity splash = launch();
        // The countdown must be showing before show runs, so that the printed texts and the
        // picture include it.
        waitFor("the countdown", () -> countdown(splash).getVisibility() == View.VISIBLE);
        show("splash", splash);
        // Tapping before the text becomes the skip label does nothing (see the next test), so the
        // wait must come first.
        waitFor("the skip button", () -> countdown(splash).getText().toString().equals("跳过"));
        countdown(splash).performClick();
        // The splash screen finishes once it hands over, and nextStarted then yields the intent it
        // started.
        waitFor("the main screen", splash::isFinishing);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records started intents but does not create their activities, so
        // MainActivity is built by hand from the captured intent.
        MainActivity main = start(MainActivity.class, next);
        // MainActivity exposes a static instance, which must be the activity just created.
        assertEquals(main, MainActivity.instance);
        TabLayout tabs = main.findViewById(R.id.tab_main);
        assertEquals(4, tabs.getTabCount());
        show("main", main);
    }

    @Test
    public void skipBeforeTheCountdownEndsDoesNothing() {
        SplashActivity splash = launch();
        waitFor("the countdown", () -> countdown(splash).getVisibility() == View.VISIBLE);
        countdown(splash).performClick();
        // The condition is already true, so this wait only gives the click's queued work a chance
        // to run before the checks.
        waitFor("the click", () -> true);
        assertTrue(countdown(splash).isEnabled());
        // No next activity means the early tap neither finished the splash screen nor opened the
        // main screen.
        assertNull(nextStarted(splash));
    }

    @Test
    public void aFailingFirstHostFallsOverToTheNext() throws Exception {
        int closedPort;
        // Port 0 makes the OS pick a free port; the socket closes right away, so connecting to
        // that port is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        sp().put("urls", "[\"http://127.0.0.1:" + closedPort + "\",\"" + backend.host() + "\"]");
        SplashActivity splash = launch();
        waitFor("the countdown", () -> countdown(splash).getVisibility() == View.VISIBLE);
        // The failing entry is removed from the stored list, not merely skipped for this start.
        assertEquals("[\"" + backend.host() + "\"]", sp().getString("urls"));
    }

    @Test
    public void code2008ClearsTheStoredToken() {
        // By the test's name, the backend answers this token with code 2008, and after the
        // handover the stored token must be the empty string.
        sp().put("token", "expired");
        SplashActivity splash = launch();
        waitFor("the skip button", () -> countdown(splash).getText().toString().equals("跳过"));
        countdown(splash).performClick();
        waitFor("the main screen", splash::isFinishing);
        assertEquals("", sp().getString("token"));
    }

    /** Prints the texts a screen shows and writes its picture to target/screens/NAME.png. */
    static void show(String name, android.app.Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 720x1280, the bitmap's size, so the
        // drawing fills the picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        // Prints a line such as "screen main: [Home] [Mine]", one bracket per text.
        System.out.println("screen " + name + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality argument is ignored for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(bitmap);
    }

    /**
     * Walks the tree depth first, in child order. It stops at any view that is not VISIBLE, so a
     * hidden group's children are skipped even if they are visible themselves. Newlines become
     * spaces so that each screen prints on one line.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
