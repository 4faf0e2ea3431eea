/*
 * Checks a server endpoint for a newer app version and, if one is offered, shows a shared upgrade
 * dialog that either opens a browser link or downloads and installs the package in the app. Call
 * the constructor first, then updateDiy(): its success callback fills the response field that
 * every later step reads. Tapping the upgrade button leads to a browser link, or to a permission
 * check, then download, then install. Download progress is shown in the same static dialog, and a
 * failed install offers to open the file URL in a browser.
 */
package com.zensaren.movies.utils.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import downloader.ApkDownloader;

import com.zensaren.movies.bean.response.VersionMessageResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

import activity.CacheManager;

import callback.HttpCallback;

public class UpdateUtils {
    /**
     * Static, so it is shared by every instance; its showing state is what keeps a second check
     * from opening another dialog.
     */
    private static UpdateDialog dialog;
    private Activity context;
    private VersionMessageResponse response;

    public UpdateUtils(Activity context) {
        // While the shared dialog is showing, the constructor returns early, so context stays null
        // and the existing dialog is kept.
        if (dialog != null && dialog.getDialog().isShowing()) return;
        this.context = context;
        dialog = new UpdateDialog(context).builder();
    }


    //构建升级对话框
    private void buildNewVersionDialog() {
        // Returns without showing anything when the server's version number is 113 or lower.
        if(response.getVersion()<=113) return;

        // Passes true to setFocus only when the update type is 2, and turns escaped "\n" sequences
        // in the message into real line breaks.
        dialog.setTitle("发现新版本")
                .setFocus(response.getUpdate_type() == 2)
                .setVersion(response.getVersionName())
                .setMsg(response.getDisplayMessage().replace("\\n", "\n"))
                .setPositiveButton("立即升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //外链下载
                        if (response.getDownload_type() == 1) {
                            Utils.jumpBrowser(context, response.getDownload_href());
                            dialog.getDialog().dismiss();
                        }
                        //应用内下载
                        else if (response.getDownload_type() == 2) {
                            checkPermission();
                        }
                    }
                })
                .setNegativeButton(null);

        dialog.show();
    }

    /**
     * 检测安装未知应用权限
     */
    private void checkPermission() {
        // If the install permission is denied, the dialog UI is reset and a prompt offers the
        // permission settings page; returning from it with the permission granted still continues
        // to the download.
        ApkDownloader.requestPermission(context, new ApkDownloader.PermissionCallback() {
            @Override
            public void onGranted() {
                downloadApk();
            }

            @Override
            public void onDenied() {
                dialog.resetUI();
                new AlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("必须授权才能安装APK，请设置允许安装")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ApkDownloader.openPermissionSettings(context, new ApkDownloader.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        downloadApk();
                                    }

                                    @Override
                                    public void onDenied() {
                                        Toast.makeText(context,"请开启权限后重试！",Toast.LENGTH_SHORT).show();
                                    }
                                }); // 打开设置页面
                            }
                        })
                        .create().show();
            }
        });
    }

    private void downloadApk() {
        // Downloads from getFileUrl(), not download_href, which only the browser path uses.
        String filePath = response.getFileUrl();
        ApkDownloader.with(context)
                .url(filePath)
                .callback(downloadCallback)
                .start();
    }

    /**
     * Connects download events to the shared dialog: it is shown on start, updated with progress,
     * and cancelled on failure or cancel.
     */
    ApkDownloader.DownloadCallback downloadCallback = new ApkDownloader.DownloadCallback() {
        @Override
        public void onStart() {
            dialog.show();
        }

        @Override
        public void onLoading(long total, long current) {
            // Progress becomes a whole percentage, for example 50 of 200 bytes gives 5000 / 200 =
            // 25.
            int p = (int) (current * 100 / total);
            dialog.setProgress(p);
        }

        @Override
        public void onComplete(String filePath) {
            installApk(filePath);
        }

        @Override
        public void onFail(Exception e) {
            ZXToastUtil.showToast("更新失败，请检查网络环境");
            dialog.cancel();
        }

        @Override
        public void onCancel() {
            dialog.cancel();
        }
    };


    private void installApk(String filePath) {
        ApkDownloader.install(context, filePath, new ApkDownloader.InstallCallback() {
            @Override
            public void onSuccess() {
                // Once the installer has been handed the file, every activity tracked by
                // CacheManager is finished and the process exits.
                CacheManager.getInstance().finishAll();
                Toast.makeText(context, "正在安装程序", Toast.LENGTH_SHORT).show();
                System.exit(0);

            }

            @Override
            public void onFail(Exception e) {
                // The fallback view intent opens the same file URL that the in-app download used.
                ZXDialogUtil.showYesNoDialog(context, "", "下载安装包失败,请前往浏览器下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(response.getFileUrl()));
                        context.startActivity(intent);
                    }
                });
            }
        });
    }


    //检测更新
    public void updateDiy() {
        // Skips the request entirely while an update dialog is still on screen.
        if (dialog != null && dialog.getDialog().isShowing()) return;
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", 1);
        HttpUtils.get("common/getVersionMessage", params, new HttpCallback() {
            @Override
            public void error(String err) {
                Log.e("", "err: ");
            }

            @Override
            public void success(String result) {
                Log.e("", "success: ");
                try {
                    response = GsonUtil.stringToBean(result, VersionMessageResponse.class);
                    SPUtils.getInstance(x.app()).put("version", response.getVersionName());
                    // When the server version matches the stored "ignore" value, a countdown
                    // delays the dialog: a stored ignore_num of 3 becomes 2 and is skipped, then 1
                    // is skipped, then 0 shows the dialog.
                    if (SPUtils.getInstance(x.app()).getString("ignore").equals(response.getVersionName())) {
                        int ignore_num = SPUtils.getInstance(x.app()).getInt("ignore_num", 0);
                        ignore_num--;
                        SPUtils.getInstance(x.app()).put("ignore_num", ignore_num);
                        if (ignore_num > 0) return;
                    }
                    buildNewVersionDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
