/*
 * Shows one feedback ticket as a header with its pictures, plus a chat thread with support, and
 * lets the user reply with text or a cropped picture. loadData reads the ticket id and starts
 * loadDetails and loadPage. loadDetails fills the header and, while the ticket is unsolved, starts
 * a timer whose ticks reach loadLatestMessages through the main-thread handler. loadPage fetches
 * older messages ten at a time as the user loads more. Sending posts text or an uploaded image
 * URL, then loadTodayMessages pulls today's messages; each fetch drops ids already shown before
 * adding to ChatAdapter.
 */
package com.zensaren.movies.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseListAdapter;
import adapter.ListViewHolder;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.camera.CustomCameraType;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.FeedBackIMResponse;
import com.zensaren.movies.bean.response.FeedBackItemBean;
import com.zensaren.movies.utils.DynamicTimeFormat;
import com.zensaren.movies.utils.GlideEngine;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import callback.HttpCallback;

@ContentView(R.layout.activity_feed_back_details)
public class FeedBackDetailsActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.footer)
    ClassicsFooter footer;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.ll_top)
    LinearLayout topLayout;
    @ViewInject(R.id.tv_type)
    TextView typeText;
    @ViewInject(R.id.tv_area)
    TextView areaText;
    @ViewInject(R.id.tv_des)
    TextView descText;
    @ViewInject(R.id.ll_pic)
    LinearLayout picLayout;
    @ViewInject(R.id.iv_pic1)
    ImageView pic1View;
    @ViewInject(R.id.iv_pic2)
    ImageView pic2View;
    @ViewInject(R.id.iv_pic3)
    ImageView pic3View;
    @ViewInject(R.id.iv_picture)
    ImageView pictureView;
    @ViewInject(R.id.edt_content)
    EditText contentEdit;

    @ViewInject(R.id.tv_send)
    TextView sendView;
    @ViewInject(R.id.tv_over)
    TextView overView;

    /**
     * Ticket id from the "id" intent extra; 0 means none was given, and loadData then stops
     * without any request.
     */
    private int feedId;
    /**
     * Starts true so timer polls cannot run before the first page arrives, since
     * loadLatestMessages returns while it is set; loadPage sets it true per request and false on
     * either answer.
     */
    private boolean loading = true;
    /**
     * Page number for loadPage; onLoadMore increments it before requesting and a failed request
     * decrements it back.
     */
    private int page = 1;
    private PictureSelectorUIStyle uiStyle;
    /**
     * Collection handed to ChatAdapter; loadLatestMessages and loadTodayMessages read its ids to
     * skip messages they would otherwise add twice.
     */
    private List<FeedBackIMResponse.DataBean> dataList = new ArrayList<>();

    /**
     * Built in initView by registerPicker, because AndroidX requires registerForActivityResult
     * before the activity is started, so it cannot be created on click.
     */
    private ActivityResultLauncher<Intent> pickerLauncher;

    ChatAdapter adapter;

    @Event({
            R.id.iv_back,
            R.id.iv_pic1,
            R.id.iv_pic2,
            R.id.iv_pic3,
            R.id.iv_picture,
            R.id.tv_send,
            R.id.tv_over
    })
    private void onClickEvent(View v) {
        // The three thumbnails carry their image URL as a tag, set in loadDetails, which is what
        // ZoomPictureActivity receives.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_over:
                // Marking the ticket solved goes through a confirm dialog; only the positive
                // button runs solveFeedback, which closes the screen on success.
                ZXDialogUtil.showYesNoDialog(activity, "提示", "确定标记为已解决吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        solveFeedback();
                    }
                }, true);
                break;
            case R.id.tv_send:
                // Blank or whitespace-only text shows a toast and sends nothing.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ZXToastUtil.showToast("请输入内容");
                    return;
                }
                sendMessage(content);
                break;
            case R.id.iv_picture:
                openPicker();
                break;
            case R.id.iv_pic1:
            case R.id.iv_pic2:
            case R.id.iv_pic3:
                ZoomPictureActivity.start(activity, (String) v.getTag());
                break;
        }
    }

    private ActivityResultLauncher<Intent> registerPicker() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only an OK result is handled; with maxSelectNum 1, the first selected item's cut
                // path is the file uploaded.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(result.getData());
                    uploadImage(new File(localMediaList.get(0).getCutPath()));
                }
            }
        });
    }

    /**
     * Fetches the ticket record and fills the header. An is_solve of 2, the same value
     * solveFeedback sends, disables the picture, input, send and solve controls and starts no
     * polling; any other value starts the poll.
     */
    private void loadDetails() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", 1);
        params.put("id", feedId);
        HttpUtils.get("feed_back_log/get", params, new HttpCallback() {
            @Override
            public void success(String response) {
                FeedBackItemBean bean = GsonUtil.stringToBean(response, FeedBackItemBean.class);

                if (bean.getIs_solve() != 2) {
                    // Cancelling any earlier task before scheduling keeps a repeated call from
                    // running two polls at once.
                    if (refreshTask != null) {
                        refreshTask.cancel();
                        refreshTask = null;
                    }
                    refreshTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's background thread, so it only posts a
                            // message; the handler calls loadLatestMessages on the main thread,
                            // where views and the adapter may be touched.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    };
                    // First poll after 1000 ms, then every 5000 ms until onDestroy cancels the
                    // timer.
                    timer.schedule(refreshTask, 1000, 5000);
                }else {
                    pictureView.setEnabled(false);
                    contentEdit.setEnabled(false);
                    sendView.setEnabled(false);
                    overView.setEnabled(false);
                }
                typeText.setText(bean.getType());
                areaText.setText(bean.getNetwork());
                descText.setText(bean.getRemark());
                if (TextUtils.isEmpty(bean.getPic())) {
                    picLayout.setVisibility(View.GONE);
                } else {
                    picLayout.setVisibility(View.VISIBLE);
                    // Pictures arrive as one comma-separated string; only one, two or three
                    // entries are laid out, and each view gets its URL as a tag for the zoom
                    // click.
                    String[] pics = bean.getPic().split(",");
                    if (pics.length == 1) {
                        pic1View.setVisibility(View.VISIBLE);
                        pic1View.setTag(pics[0]);
                        GlideUtils.load(pics[0], pic1View);
                    } else if (pics.length == 2) {
                        pic1View.setVisibility(View.VISIBLE);
                        pic1View.setTag(pics[0]);
                        GlideUtils.load(pics[0], pic1View);
                        pic2View.setVisibility(View.VISIBLE);
                        pic2View.setTag(pics[1]);
                        GlideUtils.load(pics[1], pic2View);
                    } else if (pics.length == 3) {
                        pic1View.setVisibility(View.VISIBLE);
                        pic1View.setTag(pics[0]);
                        GlideUtils.load(pics[0], pic1View);
                        pic2View.setVisibility(View.VISIBLE);
                        pic2View.setTag(pics[1]);
                        GlideUtils.load(pics[1], pic2View);
                        pic3View.setVisibility(View.VISIBLE);
                        pic3View.setTag(pics[2]);
                        GlideUtils.load(pics[2], pic3View);
                    }
                }


            }

            @Override
            public void error(String msg) {

            }
        });
    }

    /**
     * Requests page number page of ten messages for this ticket and appends those whose id the
     * adapter does not already hold.
     */
    private void loadPage() {
        loading = true;
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", page);
        params.put("feed_id", feedId);
        HttpUtils.get("feed_back/get", params, new HttpCallback() {
            @Override
            public void success(String response) {
                loading = false;
                FeedBackIMResponse imResponse = GsonUtil.stringToBean(response, FeedBackIMResponse.class);
                List<FeedBackIMResponse.DataBean> dataBeans = imResponse.getData();
                // For each message already shown, at most one equal id is removed from the new
                // batch. The break right after remove ends the for-each before its iterator is
                // used again, which would otherwise throw ConcurrentModificationException.
                // Example: shown ids 5 and 6, fetched 6 and 7, leaves only 7 to append.
                for (int i = 0; i < adapter.getCount(); i++) {
                    FeedBackIMResponse.DataBean dataBean = adapter.getItem(i);

                    for (FeedBackIMResponse.DataBean item : dataBeans) {
                        if (dataBean.getId() == item.getId()) {
                            dataBeans.remove(item);
                            break;
                        }
                    }
                }
                adapter.addItems(dataBeans);
                refreshLayout.finishLoadMore();

                // Only after the first page; since the RecyclerView is mirrored with scaleY -1,
                // the last position is drawn at the visual top.
                if (page == 1 && adapter.getCount() > 0) {
                    //RecyclerView scrollToPosition到顶端
                    recyclerView.smoothScrollToPosition(adapter.getCount() - 1);
                }
            }

            @Override
            public void error(String msg) {
                loading = false;
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again.
                page--;
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Polls with the last adapter item's createtime as a filter. It returns early when nothing is
     * shown yet or a page load is in flight, so polls never overlap the paging request.
     */
    private void loadLatestMessages() {
        if (adapter.getCount() <= 0) return;
        if (loading) return;
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", 1);
        params.put("createtime", adapter.getItem(adapter.getCount() - 1).getCreatetime());
        params.put("feed_id", feedId);
        HttpUtils.get("feed_back/get", params, new HttpCallback() {
            @Override
            public void success(String response) {
                FeedBackIMResponse imResponse = GsonUtil.stringToBean(response, FeedBackIMResponse.class);
                if (imResponse.getData().size() > 0) {
                    List<FeedBackIMResponse.DataBean> newItems = new ArrayList<>();
                    // Ids are gathered from dataList, and only fetched messages whose id is absent
                    // there go to addNewItems.
                    List<Integer> idList = new ArrayList<>();
                    for (FeedBackIMResponse.DataBean dataBean : dataList) {
                        idList.add(dataBean.getId());
                    }
                    for (FeedBackIMResponse.DataBean dataBean : imResponse.getData()) {
                        if (!idList.contains(dataBean.getId())) {
                            newItems.add(dataBean);
                        }
                    }
                    adapter.addNewItems(newItems);
                }
            }

            @Override
            public void error(String msg) {

            }
        });
    }


    /**
     * Disables send until the post answers, so a second tap cannot post the same text twice.
     * Success clears the box and refreshes through loadTodayMessages; failure only re-enables the
     * button. uploadImage also sends its image URL through here.
     */
    private void sendMessage(String content) {
        sendView.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("feed_id", feedId);
        HttpUtils.post("feed_back/index", params, new HttpCallback() {
            @Override
            public void success(String response) {
                sendView.setEnabled(true);
                contentEdit.setText("");
                loadTodayMessages();
            }

            @Override
            public void error(String msg) {
                sendView.setEnabled(true);
            }
        });
    }

    private void loadTodayMessages() {
        // The time part is literal, so the pattern yields midnight of the current day in the
        // device time zone, and the request asks for messages from today on.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", 1);
        String date = format.format(new Date());
        params.put("createtime", date);
        params.put("feed_id", feedId);
        HttpUtils.get("feed_back/get", params, new HttpCallback() {
            @Override
            public void success(String response) {
                FeedBackIMResponse imResponse = GsonUtil.stringToBean(response, FeedBackIMResponse.class);
                if (imResponse.getData().size() > 0) {
                    List<FeedBackIMResponse.DataBean> newItems = new ArrayList<>();
                    List<Integer> idList = new ArrayList<>();
                    for (FeedBackIMResponse.DataBean dataBean : dataList) {
                        idList.add(dataBean.getId());
                    }
                    for (FeedBackIMResponse.DataBean dataBean : imResponse.getData()) {
                        if (!idList.contains(dataBean.getId())) {
                            newItems.add(dataBean);
                        }
                    }
                    adapter.addNewItems(newItems);
                    // After adding, scrolls to the last adapter position so the newest rows come
                    // into view.
                    recyclerView.smoothScrollToPosition(adapter.getCount() - 1);
                }
            }

            @Override
            public void error(String msg) {

            }
        });
    }

    /**
     * Sends status 2, the value loadDetails treats as solved; success closes the screen, failure
     * shows the server message as a toast.
     */
    private void solveFeedback() {
        Map<String, Object> params = new HashMap<>();
        params.put("status", 2);
        params.put("feed_id", feedId);
        HttpUtils.get("feed_back/solve", params, new HttpCallback() {
            @Override
            public void success(String response) {
                finish();
            }

            @Override
            public void error(String msg) {
                ZXToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Opens the gallery for one image with cropping enabled; the choice comes back through
     * pickerLauncher to the callback built in registerPicker.
     */
    private void openPicker() {

        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_white_style)
                .setPictureUIStyle(uiStyle)
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机

                .setOfAllCameraType(PictureMimeType.ofVideo())
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true) //作用于 最大可选文件数量+ 是否出现遮罩
                .setCustomCameraFeatures(CustomCameraType.BUTTON_STATE_BOTH)// 设置自定义相机按键功能
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)//最大视频选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据是否可以直接点击按钮
                .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置横屏或竖屏
                .isOriginalImageControl(false)// 是否显示原图控制按钮
                .isDisplayOriginalSize(true)//原图按钮后是否带原图大小单位
                .isEditorImage(true)//图片是否支持可编辑
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isSingleDirectReturn(false)//单选模式下是否直接返回
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .isEnableCrop(true)// 是否裁剪
                .isCompress(false)// 是否压缩
                .synOrAsy(false)//同步true或异步false 压缩
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .isCropDragSmoothToCenter(true)// 裁剪框拖动时图片自动跟随居中
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(pickerLauncher);
    }

    /**
     * Uploads the picked file behind a loading dialog, reads the url field from the JSON reply and
     * sends it as message content, which the adapter shows as an image when Utils.isImagePath
     * accepts it.
     */
    private void uploadImage(File file) {
        ZXDialogUtil.showLoadingDialog(activity, "图片上传中,请稍后...");
        HttpUtils.upload("upload/upload", file, null, new HttpCallback() {
            @Override
            public void success(String response) {
                Log.e(className, "success: ");
                ZXDialogUtil.dismissLoadingDialog();
                // The dialog is already dismissed; a reply without a readable url prints the
                // exception and sends nothing.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String url = jsonObject.getString("url");
                    sendMessage(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String msg) {
                ZXDialogUtil.dismissLoadingDialog();
                ZXToastUtil.showToast(msg);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A missing extra yields the default 0, which stops here before any request.
        feedId = getIntent().getIntExtra("id", 0);
        if (feedId == 0) {
            return;
        }
        loadDetails();
        loadPage();
    }

    /**
     * 配置状态栏
     */
    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Hides the ticket header on a scroll step of dy -20 or less, shows it above 20, and
        // ignores steps in between: dy -30 hides, 10 changes nothing, 25 shows.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy <= -20) {
                    topLayout.setVisibility(View.GONE);
                } else if (dy <= 20) {
                    return;
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Like the send button, this path trims the text, so whitespace-only input is
                // rejected.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = v.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ZXToastUtil.showToast("请输入内容");
                        return false;
                    }
                    sendMessage(content);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        uiStyle = PictureSelectorUIStyle.ofSelectTotalStyle();
        // Registered here during setup rather than in openPicker, as registration after start is
        // not allowed.
        pickerLauncher = registerPicker();
        adapter = new ChatAdapter(dataList);

        // The list and the refresh layout's content are both mirrored with scaleY -1, and the
        // footer arrow is mirrored as well so it points the right way inside the flipped layout.
        footer.findViewById(ClassicsFooter.ID_IMAGE_ARROW).setScaleY(-1);
        recyclerView.setAdapter(adapter);
        recyclerView.setScaleY(-1);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.getLayout().setScaleY(-1);
        //自定义滚动边界判断
        refreshLayout.setScrollBoundaryDecider(new com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider() {
            @Override
            public boolean canLoadMore(View v) {
                // With the content flipped, the load-more edge is tested with
                // SimpleBoundaryDecider's refresh-side check instead of its own load-more check.
                return super.canRefresh(v);
            }
        });
        //设置 加载更多 监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Increments before loading; loadPage's error branch undoes it.
                page++;
                loadPage();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further polling ticks, so no new handler messages start
        // requests once the screen is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Background timer that fires refreshTask; created with the activity and cancelled only in
     * onDestroy.
     */
    private final Timer timer = new Timer();

    private TimerTask refreshTask;

    /**
     * Built on the main thread, so handleMessage runs there; every message, whatever its what
     * value, triggers loadLatestMessages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadLatestMessages();
        }
    };

    /**
     * Binds each message row: a timestamp line, then either the right-hand user bubble or the
     * left-hand admin bubble, each holding text or an image.
     */
    static class ChatAdapter extends BaseListAdapter<FeedBackIMResponse.DataBean> {

        DynamicTimeFormat timeFormat = new DynamicTimeFormat();

        ChatAdapter(Collection<FeedBackIMResponse.DataBean> value) {
            super(value, R.layout.item_practice_instant);
        }

        @Override
        public FeedBackIMResponse.DataBean getItem(int position) {
            return (FeedBackIMResponse.DataBean) super.getItem(position);
        }

        @Override
        protected void bindView(ListViewHolder holder, FeedBackIMResponse.DataBean data, int position) {
            bindSendTime(holder, data, position);
            // is_admin 0 is the user's own message, shown with the chatting_right views; any
            // other value is an admin reply, shown with the chatting_left views.
            if (data.getIs_admin() == 0) {
                bindUserMessage(holder, data);
            } else {
                bindAdminMessage(holder, data);
            }
        }

        /**
         * Shows the timestamp on the first row, or when this message is at least five minutes
         * (300000 ms) after the previous row. Previous 10:00:00 and current 10:04:59 differ by
         * 299000 ms, so it stays hidden; 10:05:00 shows it. A createtime that fails to parse hides
         * it.
         */
        private void bindSendTime(ListViewHolder holder, FeedBackIMResponse.DataBean data, int position) {
            FeedBackIMResponse.DataBean preMessage = null;
            if (position > 0) {
                preMessage = getItemData(position - 1);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(data.getCreatetime());
                String dateStr;
                if (preMessage == null) {
                    holder.showView(R.id.chatting_tv_sendtime);
                    dateStr = timeFormat.format(date);
                } else {
                    Date preDate = format.parse(preMessage.getCreatetime());
                    long subTime = date.getTime() - preDate.getTime();
                    if (subTime < 5 * 60 * 1000) {
                        //隐藏
                        holder.hideView(R.id.chatting_tv_sendtime);
                        return;
                    } else {
                        holder.showView(R.id.chatting_tv_sendtime);
                        dateStr = timeFormat.format(date);
                    }
                }
                holder.setText(R.id.chatting_tv_sendtime, dateStr);
            } catch (Exception e) {
                e.printStackTrace();
                holder.hideView(R.id.chatting_tv_sendtime);
            }
        }

        /**
         * Rows are recycled, so this hides the left side, the system-message view and whichever of
         * text or image is unused before showing its own; the avatar comes from the message's pic
         * field.
         */
        private void bindUserMessage(ListViewHolder holder, FeedBackIMResponse.DataBean data) {
            holder.hideView(R.id.chatting_left);
            holder.hideView(R.id.chatting_tv_sysmsg);
            holder.showView(R.id.chatting_right);
            RoundedImageView imageView = holder.itemView.findViewById(R.id.chatting_riv_avatar);
            GlideUtils.load(data.getPic(), imageView);
            if (Utils.isImagePath(data.getContent())) {
                holder.hideView(R.id.chatting_rtv_txt);
                ImageView imageViewImg = holder.itemView.findViewById(R.id.chatting_riv_img);
                imageViewImg.setVisibility(View.VISIBLE);
                GlideUtils.load(data.getContent(), imageViewImg);
            } else {
                holder.hideView(R.id.chatting_riv_img);
                holder.setText(R.id.chatting_rtv_txt, data.getContent()).showView(R.id.chatting_rtv_txt);
            }
        }

        /**
         * Mirror of bindUserMessage using the left-hand view ids, hiding the right side instead.
         */
        private void bindAdminMessage(ListViewHolder holder, FeedBackIMResponse.DataBean data) {
            holder.hideView(R.id.chatting_right);
            holder.hideView(R.id.chatting_tv_sysmsg);
            holder.showView(R.id.chatting_left);
            RoundedImageView imageView = holder.itemView.findViewById(R.id.chatting_liv_avatar);
            GlideUtils.load(data.getPic(), imageView);
            if (Utils.isImagePath(data.getContent())) {
                holder.hideView(R.id.chatting_ltv_txt);
                ImageView imageViewImg = holder.itemView.findViewById(R.id.chatting_liv_img);
                imageViewImg.setVisibility(View.VISIBLE);
                GlideUtils.load(data.getContent(), imageViewImg);
            } else {
                holder.hideView(R.id.chatting_liv_img);
                holder.setText(R.id.chatting_ltv_txt, data.getContent()).showView(R.id.chatting_ltv_txt);
            }
        }
    }
}
