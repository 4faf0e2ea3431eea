/*
 * Hosts the settings screen, where one annotated click handler sends each tapped row to going
 * back, the agreement pages, the update check, the account screen, the contact screen, cache
 * clearing or logout. Cache clearing runs on a pool thread, and messageHandler then shows the
 * freed total on the UI thread. Logout clears every stored preference and restarts at
 * MainActivity. loadData stores the live screen in the static instance field, and onDestroy resets
 * it.
 */
package com.zensaren.movies.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.app.App;
import com.zensaren.movies.utils.GlideCacheUtil;
import com.zensaren.movies.utils.SPUtils;
import com.zx.zxutils.other.ThreadPool.ZXRunnable;
import com.zx.zxutils.other.ThreadPool.ZXThreadPool;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXSystemUtil;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import activity.CacheManager;

@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {

    /**
     * Set in loadData and reset to null in onDestroy, so other code sees a non-null value only
     * while this screen is alive.
     */
    public static SettingsActivity instance;

    @ViewInject(R.id.tv_verson)
    TextView versionText;

    /**
     * Receives what the cache-clearing worker posts. Only what 0 is handled: it shows a toast
     * whose text ends with msg.obj, the formatted size string.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(x.app(), "成功清理" + msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Lets pool-thread code hand a result to messageHandler, whose handleMessage runs on the
     * thread that built the handler, the UI thread for this activity field.
     */
    private void sendMessage(int type, Object content) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = content;
        messageHandler.sendMessage(msg);
    }

    @Event(value = {R.id.iv_back, R.id.ll_agreement, R.id.ll_yinsi, R.id.ll_check, R.id.ll_account, R.id.tv_out, R.id.ll_us, R.id.ll_clear})
    private void onClickEvent(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:

                this.finish();
                break;

            case R.id.ll_agreement:

                // The two agreement rows differ only in the number passed to
                // AgreementActivity.start.
                AgreementActivity.start(activity, 1);
                break;

            case R.id.ll_yinsi:

                AgreementActivity.start(activity, 2);
                break;

            case R.id.ll_check:

                intent = new Intent(activity, UpdateActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_account:

                intent = new Intent(activity, AccountActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_us:

                intent = new Intent(activity, ContactActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_clear:
                // Sizing and deleting both happen inside the thread pool, so the result can't
                // touch views directly and goes back through sendMessage.
                ZXThreadPool.execute(new ZXRunnable() {
                    @Override
                    public void IRun() {
                        long videoCacheSize = 0;
                        // The image cache is sized before it is cleared; otherwise the reported
                        // total would be the near-empty size left afterwards.
                        long imageCacheSize = GlideCacheUtil.getInstance().getCacheSize(activity);
                        //清理Glide缓存
                        GlideCacheUtil.getInstance().clearImageAllCache(activity);

                        // The folder lookup is guarded on its own. If it throws, videoCacheSize stays 0
                        // and the video cache is still cleared and reported.
                        try {
                            videoCacheSize = GlideCacheUtil.getInstance().getFolderSize(new File(x.app().getExternalCacheDir(), "exo-video-cache"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The video folder was measured just above, before this call empties it.
                        App.clearVideoCache();
                        // The total is image bytes plus video bytes, formatted once. For example,
                        // 3 MB of images with a failed folder lookup reports 3 MB.
                        sendMessage(0, GlideCacheUtil.getFormatSize(imageCacheSize + videoCacheSize));
                    }
                });
                break;
            case R.id.tv_out:

                // Nothing below runs unless the user confirms the dialog.
                ZXDialogUtil.showYesNoDialog(activity, "", "是否确定退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears every stored preference, not only the login token.
                        SPUtils.getInstance(x.app()).clear();
                        // The existing main screen is finished, if there is one, so that the
                        // MainActivity started below is a new instance.
                        if (MainActivity.instance != null) {
                            MainActivity.instance.finish();
                        }

                        // finishAll is called before the new MainActivity is started; this screen
                        // then finishes itself.
                        CacheManager.getInstance().finishAll();
                        startActivity(new Intent(activity, MainActivity.class));
                        finish();
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        instance = this;
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void initView() {
        super.initView();

        // Shows the installed app's version name after the fixed label text.
        versionText.setText("当前版本" + ZXSystemUtil.getVersionName());
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
