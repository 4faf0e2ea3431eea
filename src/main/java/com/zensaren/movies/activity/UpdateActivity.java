/*
 * Shows the installed and the latest app version and lets the user fetch an update. On load,
 * checkVersion asks the server for version data, caches the version name in SPUtils, and shows the
 * check button only when the server's version number is above 113. Before that request returns,
 * initView shows any cached name. A click on the check button either opens a download link in a
 * browser or, once the install permission is granted, downloads the APK through ApkDownloader,
 * shows progress and hands the file to the installer. The click handler, the download and the
 * install step all read the versionMessage field, so they rely on checkVersion having stored it
 * first.
 */
package com.zensaren.movies.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.VersionMessageResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import downloader.ApkDownloader;
import callback.HttpCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The annotation names the layout for this screen; each ViewInject field below is looked up by its
 * id in that layout.
 */
@ContentView(R.layout.activity_update)
public class UpdateActivity extends BaseActivity {


    //view
    @ViewInject(R.id.tv_v_c)
    TextView versionCurrentText; //当前版本

    /**
     * Shows the newest version name: the cached one from initView, or the one just fetched by
     * checkVersion.
     */
    @ViewInject(R.id.tv_v_n)
    TextView versionNewText; //最新版

    /**
     * Shown only when the fetched version number exceeds 113. It is hidden while a download runs
     * and shown again when the download ends, fails or is cancelled.
     */
    @ViewInject(R.id.tv_check)
    TextView checkButton; //检查更新

    @ViewInject(R.id.progress)
    ProgressBar progressBar;

    @ViewInject(R.id.tv_progress)
    TextView progressText;

    /**
     * Holds the progress bar and percentage text. It is shown when a download starts and hidden
     * again on failure or cancel, but stays visible after completion.
     */
    @ViewInject(R.id.ll_progress)
    LinearLayout progressLayout;

    /**
     * Row with the latest version. It is made INVISIBLE rather than GONE while no name is cached,
     * so it still keeps its space in the layout.
     */
    @ViewInject(R.id.ll_new)
    LinearLayout newVersionLayout;

    //params
    private VersionMessageResponse versionMessage;

    @Override
    protected void loadData() {
        super.loadData();
        // Starts the server version check; its result replaces whatever initView showed from the
        // cache.
        checkVersion();
    }

    @Override
    protected void initStatusBar() {
        // Ties the status bar spacing to the view with id status_bar_view, uses dark status icons
        // and gives the navigation bar the primary colour.
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    public void checkVersion() {
        // The paging parameters are sent with fixed values, page 1 and pageSize 10.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", 1);
        HttpUtils.get("common/getVersionMessage", params, new HttpCallback() {
            @Override
            public void error(String msg) {
                // A failed request only logs, so the screen keeps the cached version (if any) and
                // the check button keeps its current visibility.
                Log.e("", "err: ");
            }

            @Override
            public void success(String data) {
                Log.e("", "success: ");
                try {
                    // Any exception thrown while parsing or updating the views is caught below and
                    // only printed, so the rest of this block is skipped.
                    versionMessage = GsonUtil.stringToBean(data, VersionMessageResponse.class);
                    //缓存
                    SPUtils.getInstance(x.app()).put("version", versionMessage.getVersionName());
                    // The text is read back from the cache entry just written rather than straight
                    // from the response.
                    versionNewText.setText(SPUtils.getInstance(x.app()).getString("version"));
                    newVersionLayout.setVisibility(View.VISIBLE);
                    // The same test guards the click handler, so a server version of 113 or lower
                    // gives neither a visible button nor an update action.
                    if (versionMessage.getVersion() > 113) {
                        checkButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Event({R.id.iv_back, R.id.tv_check})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_check: {
                // Repeats the version test from checkVersion against the versionMessage stored by
                // the last successful request.
                if (versionMessage.getVersion() > 113) {
                    // Download_type 1 opens download_href in a browser, and 2 downloads fileUrl
                    // inside the app after the permission check; any other value does nothing.
                    if (versionMessage.getDownload_type() == 1) {//浏览器下载
                        Utils.jumpBrowser(activity, versionMessage.getDownload_href());
                    } else if (versionMessage.getDownload_type() == 2) {//站内下载
                        requestInstallPermission();
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // The current version shown is a fixed string, not read from the installed package.
        versionCurrentText.setText("1.1.3");
        String version = SPUtils.getInstance(x.app()).getString("version");
        // A version name cached by an earlier successful check is shown at once; with none cached,
        // the row stays hidden until checkVersion fills it.
        if (TextUtils.isEmpty(version)) {
            newVersionLayout.setVisibility(View.INVISIBLE);
        }else{
            newVersionLayout.setVisibility(View.VISIBLE);
            versionNewText.setText(version);
        }

    }

    private void requestInstallPermission() {
        // Install permission comes first. A grant starts the download at once; a denial offers the
        // system settings, where a later grant leads to the same download and a further denial
        // only shows a toast.
        ApkDownloader.requestPermission(activity, new ApkDownloader.PermissionCallback() {
            @Override
            public void onGranted() {
                //已获得安装权限
                startDownloadApk();
            }

            @Override
            public void onDenied() {
                //被拒绝，提示是否前往设置界面
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The Cancel button has no listener, so it only closes the dialog and no download
                // starts.
                builder.setTitle("温馨提示")
                        .setMessage("必须授权才能安装APK，请设置允许安装")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ApkDownloader.openPermissionSettings(activity, new ApkDownloader.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        startDownloadApk();
                                    }

                                    @Override
                                    public void onDenied() {
                                        Toast.makeText(activity, "请开启权限后重试！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).create()
                        .show();
            }
        });
    }

    private void startDownloadApk() {
        // The in-app download uses fileUrl, not the download_href used for browser downloads.
        String url = versionMessage.getFileUrl();
        ApkDownloader.with(this)
                .url(url)
                .callback(new ApkDownloader.DownloadCallback() {
                    @Override
                    public void onStart() {
                        progressLayout.setVisibility(View.VISIBLE);
                        // Hiding the check button while the file downloads keeps this button from
                        // starting another download.
                        checkButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // The multiplication happens in long before the cast, so large byte counts
                        // do not overflow int. For example, 5,000,000 of 20,000,000 bytes gives
                        // 500,000,000 / 20,000,000 = 25.
                        int progress = (int) (current * 100 / total);
                        progressBar.setProgress(progress);
                        progressText.setText("下载进度:" + (progress) + "%");
                    }

                    @Override
                    public void onComplete(String filePath) {
                        // The button comes back, while the progress row keeps its final value as
                        // the file goes to the installer.
                        checkButton.setVisibility(View.VISIBLE);
                        installApk(filePath);
                    }

                    @Override
                    public void onFail(Exception e) {
                        checkButton.setVisibility(View.VISIBLE);
                        ZXToastUtil.showToast("更新失败，请检查网络环境");
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        checkButton.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    private void installApk(String apkPath) {
        ApkDownloader.install(activity, apkPath, new ApkDownloader.InstallCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(activity, "正在安装程序", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Exception e) {
                // If installing fails, the dialog's confirm action opens fileUrl with ACTION_VIEW,
                // so the system passes the URL to an app that can handle it.
                ZXDialogUtil.showYesNoDialog(activity, "", "下载安装包失败,请前往浏览器下载", (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri fileUri = Uri.parse(versionMessage.getFileUrl());
                    intent.setData(fileUri);
                    startActivity(intent);
                });
            }
        });
    }

}
