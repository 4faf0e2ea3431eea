/*
 * Collects a feedback report and posts it. loadData reads vodId from the intent and fetches the
 * types into a three-column TagAdapter grid, whose checked position supplies type_id at submit.
 * Tapping add opens a one-picture gallery with cropping through pickerLauncher, which initView
 * registers. Each cropped file is uploaded at once, and its returned URL is added to pictures,
 * which showPictures draws into three fixed slots. submit sends the text, the type, the joined
 * picture URLs, vodId and the network type name, and closes the screen on success.
 */
package com.zensaren.movies.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.FeedBackTagBean;
import com.zensaren.movies.bean.response.FeedBackTypeResponse;
import com.zensaren.movies.utils.GlideEngine;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zx.zxutils.util.ZXDialogUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import callback.HttpCallback;

/**
 * The feedback form: the user picks a type, describes the problem, may add up to three pictures
 * (each uploaded when picked) and sends it; vodId names the video it is about (0 from help).
 */
@ContentView(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity {
    /**
     * Matches the three slot ids in showPictures; the add button is hidden once this many pictures
     * are held, which keeps pictures from outgrowing those slots.
     */
    private static final int MAX_PICTURES = 3;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.edt_content)
    EditText contentEdit;
    @ViewInject(R.id.iv_add)
    ImageView addView;

    /**
     * Read from the "vodId" extra in loadData; 0 when the extra is missing.
     */
    private int vodId;
    private TagAdapter adapter;
    /**
     * The URLs returned by the upload endpoint, in the order the pictures were picked.
     */
    private final List<String> pictures = new ArrayList<>();
    /**
     * Registered in initView; the add case uses it, so it must be set before that button can be
     * tapped.
     */
    private ActivityResultLauncher<Intent> pickerLauncher;

    public static void start(Activity activity, int vodId) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.putExtra("vodId", vodId);
        activity.startActivity(intent);
    }

    @Event({R.id.iv_back, R.id.iv_add, R.id.tv_submit})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // Picks one image, allows the camera, turns cropping on and skips compression; the
                // result comes back through pickerLauncher.
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .theme(R.style.picture_white_style)
                        .maxSelectNum(1)
                        .isCamera(true)
                        .isEnableCrop(true)
                        .isCompress(false)
                        .forResult(pickerLauncher);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void loadTypes() {
        Map<String, Object> params = new HashMap<>();
        // One request for up to 20 types; no further pages are fetched.
        params.put("pageSize", 20);
        params.put("page", 1);
        HttpUtils.get("feed_back_type/get", params, new HttpCallback() {
            @Override
            public void success(String response) {
                // Replaces the grid's types; TagAdapter.checked keeps its value, 0 on the first
                // load, so the first type is drawn as picked.
                adapter.setList(GsonUtil.stringToBean(response, FeedBackTypeResponse.class).getData());
            }

            @Override
            public void error(String msg) {
                ZXToastUtil.showToast(msg);
            }
        });
    }

    /** Sends the form; an empty description (or no type to pick) is refused here. */
    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ZXToastUtil.showToast("请输入反馈内容");
            return;
        }
        // With no types loaded there is nothing to pick, and adapter.checked would name no item.
        if (adapter.getData().isEmpty()) {
            ZXToastUtil.showToast("请选择反馈类型");
            return;
        }
        // With no active network the network field is sent empty; otherwise it carries the
        // network's type name.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("type_id", adapter.getItem(adapter.checked).getId());
        params.put("remark", content);
        // Two uploaded pictures give "url1,url2"; none gives an empty string.
        params.put("pic", TextUtils.join(",", pictures));
        params.put("vod_id", vodId);
        params.put("network", info == null ? "" : info.getTypeName());
        HttpUtils.post("feed_back/index", params, new HttpCallback() {
            @Override
            public void success(String response) {
                // The success payload becomes the toast text, and the form then closes.
                ZXToastUtil.showToast(response);
                finish();
            }

            @Override
            public void error(String msg) {
                ZXToastUtil.showToast(msg);
            }
        });
    }

    private void uploadImage(File file) {
        // The dialog is dismissed on both the success path and the error path.
        ZXDialogUtil.showLoadingDialog(activity, "图片上传中,请稍后...");
        // No progress listener is passed; the loading dialog is the only sign of the upload.
        HttpUtils.upload("upload/upload", file, null, new HttpCallback() {
            @Override
            public void success(String response) {
                ZXDialogUtil.dismissLoadingDialog();
                try {
                    // The reply must be JSON with a "url" field; if parsing fails, the picture is
                    // dropped and the slots stay as they were.
                    pictures.add(new JSONObject(response).getString("url"));
                    showPictures();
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

    private void showPictures() {
        int[] ids = {R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3};
        // Fills the slots from the first one; it only shows slots and never hides any.
        for (int i = 0; i < pictures.size(); i++) {
            ImageView view = findViewById(ids[i]);
            view.setVisibility(View.VISIBLE);
            GlideUtils.load(pictures.get(i), view);
        }
        // With 2 pictures the add button stays visible; at 3 it is hidden.
        addView.setVisibility(pictures.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadData() {
        super.loadData();
        vodId = getIntent().getIntExtra("vodId", 0);
        loadTypes();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new TagAdapter();
        // Three types per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        // The picker crops its one picture; the cropped file is uploaded.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                List<LocalMedia> media = PictureSelector.obtainMultipleResult(result.getData());
                // Cropping is on and only one picture is allowed, so the cropped path of the first
                // result is the file to upload.
                uploadImage(new File(media.get(0).getCutPath()));
            }
        });
    }

    /** The feedback types; the picked one (the first at start) is drawn selected. */
    static class TagAdapter extends BaseQuickAdapter<FeedBackTagBean, BaseViewHolder> {
        /**
         * Index into the data list of the picked type; it starts at 0, so the first type is picked
         * until a tap.
         */
        int checked;

        TagAdapter() {
            super(R.layout.item_feed_back_tag);
            // A tap moves the pick and redraws all rows, so only one row shows as selected.
            setOnItemClickListener((adapter, view, position) -> {
                checked = position;
                notifyDataSetChanged();
            });
        }

        @Override
        protected void convert(BaseViewHolder holder, FeedBackTagBean item) {
            holder.setText(R.id.tv_name, item.getName());
            // The position is read on each bind, so the selected look follows checked and not the
            // recycled view.
            holder.getView(R.id.tv_name).setSelected(holder.getLayoutPosition() == checked);
        }
    }
}
