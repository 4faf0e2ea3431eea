/*
 * Covers the three steps of an update flow: checking or asking for the install-unknown-apps
 * permission, fetching the APK into the cache through xUtils, and opening the system installer on
 * the saved file. Results reach the caller only through the three callback interfaces. The
 * download is an instance built with with(...).url(...).callback(...) and then start(); the
 * permission and install steps are static. The settings round-trip runs through a
 * PermissionFragment that has no view: it is added to the activity, starts the settings screen,
 * re-checks the permission when the screen returns and removes itself.
 */
package downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The app's update package: the install permission, the in-app download of the APK and its hand-off
 * to the system installer.
 */
public class ApkDownloader {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public interface DownloadCallback {
        void onStart();

        void onLoading(long total, long current);

        void onComplete(String filePath);

        void onFail(Exception e);

        void onCancel();
    }

    public interface InstallCallback {
        void onSuccess();

        void onFail(Exception e);
    }

    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * The request code that lets PermissionFragment pick out its own result.
     */
    private static final int REQUEST_INSTALL_SETTINGS = 1024;

    private final Context context;
    private String url;
    /**
     * Must be set before start(), because every xUtils event calls it without a null check.
     */
    private DownloadCallback callback;

    private ApkDownloader(Context context) {
        this.context = context;
    }

    public static ApkDownloader with(Context context) {
        return new ApkDownloader(context);
    }

    public ApkDownloader url(String url) {
        this.url = url;
        return this;
    }

    public ApkDownloader callback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Downloads url to the cache as update.apk, reporting to the callback on the main thread. */
    public void start() {
        RequestParams params = new RequestParams(url);
        // The file name is fixed, and auto-rename and auto-resume are off, so each run writes to
        // the same path from the first byte instead of continuing an earlier partial file.
        params.setSaveFilePath(new File(context.getCacheDir(), "update.apk").getAbsolutePath());
        params.setAutoRename(false);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Only download progress is forwarded; xUtils also reports upload progress with
                // isDownloading false.
                if (isDownloading) {
                    callback.onLoading(total, current);
                }
            }

            @Override
            public void onSuccess(File result) {
                callback.onComplete(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A non-Exception Throwable, such as an Error, is wrapped so that it fits the
                // callback's Exception parameter.
                callback.onFail(ex instanceof Exception ? (Exception) ex : new Exception(ex));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancel();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** Whether this app may install packages (always before Android 8). */
    private static boolean canInstall(Context context) {
        // canRequestPackageInstalls only exists from API 26, so older versions are treated as
        // allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    public static void requestPermission(Activity activity, PermissionCallback callback) {
        // Only reports the current state and never asks the user; use openPermissionSettings to
        // send them to the setting.
        if (canInstall(activity)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /** Opens the system's "install unknown apps" setting of this app; on return, reports the permission. */
    public static void openPermissionSettings(Activity activity, PermissionCallback callback) {
        // The activity must be a FragmentActivity, or the cast below throws ClassCastException.
        PermissionFragment fragment = new PermissionFragment();
        // The callback is held in a plain field, so a fragment recreated by the system has none,
        // which is why onActivityResult checks for null.
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "apk_install_permission").commitAllowingStateLoss();
    }

    /** Hands the APK to the system installer. */
    public static void install(Activity activity, String filePath, InstallCallback callback) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                throw new FileNotFoundException(filePath);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".apkprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, APK_TYPE);
            // NEW_TASK lets the installer start as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            callback.onFail(e);
            return;
        }
        // Success means only that the installer screen was launched, not that the package was
        // installed.
        callback.onSuccess();
    }

    /** The APK's file provider (its own class, so that it does not clash with other providers). */
    public static class ApkFileProvider extends FileProvider {
    }

    /** Starts the settings screen and reports the permission when it returns. */
    public static class PermissionFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On recreation, such as after rotation, the saved state is not null, so the settings
            // screen is not opened a second time.
            if (savedInstanceState == null) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + requireContext().getPackageName()));
                startActivityForResult(intent, REQUEST_INSTALL_SETTINGS);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_INSTALL_SETTINGS) {
                return;
            }
            // Removes itself first, so the fragment does not stay attached after it has done its
            // work.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            // resultCode is ignored; the permission is checked again because the settings screen
            // returns no useful result.
            if (canInstall(requireContext())) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
