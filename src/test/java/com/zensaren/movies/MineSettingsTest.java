/*
 * Covers the settings screen for a signed-in user and the separate web page screen. For settings
 * it checks the version text, the two agreement pages, clearing the video cache and sign-out.
 * Agreement pages are read through the shadow WebView's last loadDataWithBaseURL call, the web
 * screen through its last loaded URL, and screens that get opened through the next started intent.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.AgreementActivity;
import com.zensaren.movies.activity.HtmlActivity;
import com.zensaren.movies.activity.MainActivity;
import com.zensaren.movies.activity.SettingsActivity;

import org.junit.Test;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;

/** The settings screen, the agreement and web page screens. */
public class MineSettingsTest extends AccountTestBase {

    private SettingsActivity open() {
        signIn();
        return start(SettingsActivity.class, new Intent(context(), SettingsActivity.class));
    }

    /**
     * Taps the row, moves to the AgreementActivity it started, waits for HTML in the WebView, and
     * returns the title and the page data joined by a colon, so one regex can check both.
     */
    private static String shownAgreement(SettingsActivity settings, int row) {
        tap(settings, row);
        AgreementActivity agreement = next(settings, AgreementActivity.class);
        WebView page = agreement.findViewById(R.id.webView);
        // The page content arrives later than the activity, so the last loadDataWithBaseURL call
        // stays null until then.
        waitFor("the agreement", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return ((TextView) agreement.findViewById(R.id.tv_title)).getText() + ":" + shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void versionAndAgreements() {
        SettingsActivity settings = open();
        assertEquals("当前版本1.0", ((TextView) settings.findViewById(R.id.tv_verson)).getText().toString());
        assertTrue(shownAgreement(settings, R.id.ll_agreement).matches("用户协议:.*欢迎使用本应用.*"));
        assertTrue(shownAgreement(settings, R.id.ll_yinsi).matches("隐私协议:.*只收集提供服务所需的信息.*"));
    }

    @Test
    public void clearCachesEmptiesTheVideoCacheAndTellsTheSize() throws Exception {
        File videoCache = new File(x.app().getExternalCacheDir(), "exo-video-cache");
        videoCache.mkdirs();
        // One 2048-byte segment file makes the expected message read 2.00KB, since 2048 / 1024 = 2
        // shown with two decimals.
        Files.write(new File(videoCache, "segment.ts").toPath(), new byte[2048]);
        SettingsActivity settings = open();
        tap(settings, R.id.ll_clear);
        // Waiting on the prefix alone lets the clearing finish before the exact size text is
        // compared.
        waitFor("the cleared size", () -> toast() != null && toast().startsWith("成功清理"));
        assertEquals("成功清理2.00KB", toast());
        // list() returning an empty array rather than null shows the directory itself remains and
        // only its contents are gone.
        assertEquals(0, videoCache.list().length);
    }

    @Test
    public void htmlScreenShowsTheUrlUnderItsTitle() {
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        HtmlActivity.start(main, "支付", backend.abs("/media/pay.html"));
        HtmlActivity html = next(main, HtmlActivity.class);
        assertEquals("支付", ((TextView) html.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(backend.abs("/media/pay.html"), shadowOf((WebView) html.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void signOutClearsTheTokenAndReopensTheMainScreen() {
        SettingsActivity settings = open();
        // A main screen is started as well, so the test can see sign-out finish it together with
        // settings.
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        tap(settings, R.id.tv_out);
        confirm();
        assertEquals("", sp().getString("token"));
        assertTrue(main.isFinishing() && settings.isFinishing());
        // After both screens finish, settings starts a new MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }
}
