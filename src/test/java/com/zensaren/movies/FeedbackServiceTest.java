/*
 * Drives the contact screen and the update screen, opened from the mine tab or started directly,
 * against the test backend from the base classes, and checks what is shown and which intents leave
 * the app. The update tests edit the backend's "version" object under its lock before the screen
 * starts, so that start reads the new values. The download test opens the cached package as a zip
 * and reads its embedded version text.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.ContactActivity;
import com.zensaren.movies.activity.UpdateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/** Contact channels and the app's update. */
public class FeedbackServiceTest extends FeedbackTestBase {

    @Test
    public void aContactIsCopiedOrItsLinkOpened() {
        // fromMine opens main on tab 3, lets it settle, taps the row and returns the activity that
        // the tap started.
        ContactActivity contact = fromMine(R.id.ll_contact, ContactActivity.class);
        RecyclerView list = contact.findViewById(R.id.recyclerView);
        // The list fills from a reply that arrives on another thread, so the count is polled
        // rather than checked once.
        waitFor("the contacts", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("客服QQ:", text(contact, R.id.tv_name));

        // Row 0's action copies its value: the clipboard then holds the number, and a toast
        // confirms it.
        row(list, 0).findViewById(R.id.iv_action).performClick();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", toast());

        // Row 2's action opens a view intent with its address instead of copying.
        row(list, 2).findViewById(R.id.iv_action).performClick();
        Intent link = nextStarted(contact);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/", link.getDataString());

        // The fourth row's action is hidden with INVISIBLE, which keeps its layout space, not
        // GONE.
        assertEquals(View.INVISIBLE, row(list, 3).findViewById(R.id.iv_action).getVisibility());
    }

    @Test
    public void theUpdateIsDownloadedWithProgressAndInstalled() throws Exception {
        // With installs already allowed, the tap goes straight to the download instead of the
        // permission dialog that the next test covers.
        shadowOf(context().getPackageManager()).setCanRequestPackageInstalls(true);
        UpdateActivity update = fromMine(R.id.ll_check, UpdateActivity.class);
        waitFor("the latest version", () -> update.findViewById(R.id.tv_check).getVisibility() == View.VISIBLE);
        assertEquals("1.1.3", text(update, R.id.tv_v_c));
        assertEquals("1.1.4", text(update, R.id.tv_v_n));
        // tv_v_c shows the installed version and tv_v_n the server's version; the new-version
        // panel shows even on a first run.
        assertEquals("the first run shows the latest version too", View.VISIBLE, update.findViewById(R.id.ll_new).getVisibility());

        tap(update, R.id.tv_check);
        // The download runs off the main thread and the installer intent appears only after it
        // ends, so the progress checks come after this wait.
        waitFor("the installer", () -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = nextStarted(update);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // By then the bar and its label both read a full 100.
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progress)).getProgress());
        assertEquals("下载进度:100%", text(update, R.id.tv_progress));
        // Opening the cached file as a zip shows that the written bytes are the served package,
        // whose META-INF/version.txt names 1.1.4; try-with-resources closes it.
        try (ZipFile apk = new ZipFile(new File(context().getCacheDir(), "update.apk"))) {
            String version = new String(apk.getInputStream(apk.getEntry("META-INF/version.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(version, version.contains("versionName=1.1.4"));
        }
    }

    @Test
    public void theUpdateGoesToTheBrowserOrAsksForTheInstallPermission() {
        // The backend is locked while its JSON is edited, because its server thread may read the
        // same object.
        synchronized (backend) {
            // download_type 1 sends the update button to the download page in the browser.
            backend.data.getAsJsonObject("version").addProperty("download_type", 1);
        }
        UpdateActivity update = start(UpdateActivity.class, new Intent(context(), UpdateActivity.class));
        waitFor("the latest version", () -> update.findViewById(R.id.tv_check).getVisibility() == View.VISIBLE);
        tap(update, R.id.tv_check);
        assertEquals("https://www.example.com/download", nextStarted(update).getDataString());

        synchronized (backend) {
            // download_type 2 is the in-app download; with installs not allowed, the tap only
            // shows the permission dialog.
            backend.data.getAsJsonObject("version").addProperty("download_type", 2);
        }
        shadowOf(context().getPackageManager()).setCanRequestPackageInstalls(false);
        UpdateActivity denied = start(UpdateActivity.class, new Intent(context(), UpdateActivity.class));
        waitFor("the latest version", () -> denied.findViewById(R.id.tv_check).getVisibility() == View.VISIBLE);
        tap(denied, R.id.tv_check);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull("nothing is downloaded", shadowOf(denied).peekNextStartedActivity());
        // The progress area stays GONE, which shows that no download started.
        assertEquals(View.GONE, denied.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void noNewerVersionOffersNoUpdate() {
        synchronized (backend) {
            // The server's code and name are set equal to the installed 1.1.3, so nothing newer is
            // offered.
            backend.data.getAsJsonObject("version").addProperty("version", 113);
            backend.data.getAsJsonObject("version").addProperty("versionName", "1.1.3");
        }
        UpdateActivity update = start(UpdateActivity.class, new Intent(context(), UpdateActivity.class));
        // Waiting for the server's name in tv_v_n means the check button is read only after the
        // reply was applied.
        waitFor("the latest version", () -> text(update, R.id.tv_v_n).equals("1.1.3"));
        assertEquals(View.GONE, update.findViewById(R.id.tv_check).getVisibility());
    }
}
