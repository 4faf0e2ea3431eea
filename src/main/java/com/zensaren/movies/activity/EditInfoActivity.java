/*
 * Edits the signed-in user's profile: nickname, avatar, gender and birthday. initView seeds fields
 * and views from SPUtils. The radio group and the date picker write their choices straight into
 * fields. A picked and cropped image is shown at once, uploaded, and avatarUrl is replaced with
 * the URL the server returns. Saving checks the nickname and the upload status, then posts the
 * four fields.
 */
package com.zensaren.movies.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.camera.CustomCameraType;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.utils.GlideEngine;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zensaren.movies.view.RoundedImageViewWithProgress;
import com.zx.zxutils.util.ZXToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pickerconfig.DatePickerHelper;

import picker.DatePickerDialog;

import pickerlistener.OnDateSetListener;

import callback.HttpCallback;
import callback.OnRefreshListener;

@ContentView(R.layout.activity_edit_info)
public class EditInfoActivity extends BaseActivity {
    @ViewInject(R.id.iv_avatar)
    RoundedImageViewWithProgress ivAvatar;
    @ViewInject(R.id.edt_nick)
    EditText edtNick;
    @ViewInject(R.id.rg_sex)
    RadioGroup rgSex;
    @ViewInject(R.id.tv_birth)
    TextView tvBirth;

    /**
     * These fields hold what submitProfile sends. Gender and birthday are written by their own
     * listeners. The nickname is only copied from the text box when the user taps save.
     */
    private String avatarUrl;
    private String nickname;
    private int gender;
    private String birthday;
    private PictureSelectorUIStyle selectorStyle;
    private ActivityResultLauncher<Intent> launcher;

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio buttons map to gender codes: rb_man is 1, rb_we is 2 and rb_no is 0.
                // Any other ID leaves gender unchanged.
                switch (checkedId) {
                    case R.id.rb_man:
                        gender = 1;
                        break;
                    case R.id.rb_we:
                        gender = 2;
                        break;
                    case R.id.rb_no:
                        gender = 0;
                        break;
                }

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        avatarUrl = SPUtils.getInstance(x.app()).getString("avatar");
        nickname = SPUtils.getInstance(x.app()).getString("nick");
        birthday = SPUtils.getInstance(x.app()).getString("birth");
        // Gender defaults to 0 when nothing is saved, so rb_no gets checked in the switch below.
        gender = SPUtils.getInstance(x.app()).getInt("gender", 0);

        GlideUtils.load(avatarUrl, ivAvatar);
        edtNick.setText(nickname);
        // The cursor is placed after the last character of the seeded nickname. For example, "Tom"
        // puts the selection at index 3.
        edtNick.setSelection(nickname.length());
        tvBirth.setText(birthday);
        // Checking a button here also fires the change listener from bindListeners. That listener
        // writes back the same code, so gender keeps its saved value.
        switch (gender) {
            case 1:
                rgSex.check(R.id.rb_man);
                break;
            case 2:
                rgSex.check(R.id.rb_we);
                break;
            case 0:
                rgSex.check(R.id.rb_no);
                break;
        }

        selectorStyle = PictureSelectorUIStyle.ofSelectTotalStyle();
        // registerForActivityResult must run before the activity reaches STARTED, which is why the
        // launcher is created during initView and not at click time.
        launcher = registerPicker();
    }

    private ActivityResultLauncher<Intent> registerPicker() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only an OK result is used, and only its first item. With crop enabled in
                        // openPicker, getCutPath points to the cropped file.
                        if (result.getResultCode() == RESULT_OK) {
                            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(result.getData());
                            LocalMedia media = localMedia.get(0);
                            String path = media.getCutPath();
                            GlideUtils.load(path, ivAvatar);
                            // ivAvatar is passed as the progress listener, so the view can track
                            // upload progress. The save button reads that state through getStatus.
                            uploadFile(new File(path), ivAvatar);
                        }
                    }
                });
    }

    @Event({R.id.iv_back, R.id.tv_ok, R.id.iv_avatar, R.id.tv_birth})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_birth:
                DatePickerHelper.setMode(3);
                DatePickerDialog dialog = new DatePickerDialog(activity);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    String birth = birthday;
                    // When no birthday is saved, the picker opens on 1990-01-01.
                    if (TextUtils.isEmpty(birth)) {
                        birth = "1990-01-01";
                    }
                    Date date = format.parse(birth);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar.MONTH counts from 0, so one is added. For example, "2001-07-15"
                    // parses to month index 6 and is shown as setDate(2001, 7, 15).
                    dialog.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                } catch (Exception e) {
                    // If parsing fails, the picker falls back to 1990, month 1, day 1.
                    dialog.setDate(1990, 1, 1);
                }
                dialog.setOnDateSetListener(new OnDateSetListener() {
                    @Override
                    public void onDateSet(int y, int m, int d) {
                        // Month and day are zero-padded to two digits. For example, y=1995, m=3,
                        // d=7 gives "1995-03-07", the same pattern the parser above reads.
                        birthday = y + "-" + (m < 10 ? "0" + m : m) + "-" + (d < 10 ? "0" + d : d);
                        tvBirth.setText(birthday);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_ok:
                String newNick = edtNick.getText().toString();
                if (TextUtils.isEmpty(newNick)) {
                    ZXToastUtil.showToast("请输入昵称");
                    return;
                }
                // The field only changes when the new nickname is non-empty, so an empty box
                // leaves the previous nickname in place.
                nickname = newNick;
                //check if uploading
                if (ivAvatar.getStatus() == 1) {
                    ZXToastUtil.showToast("头像正在上传,请稍后");
                    return;
                }
                submitProfile();
                break;
            case R.id.iv_avatar:
                openPicker();
                break;
        }
    }

    /**
     * The avatar sent is the last uploaded URL, or the stored one if no upload has succeeded. The
     * screen closes only after the server reports success.
     */
    private void submitProfile() {
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("avatar", avatarUrl);
        map.put("gender", gender);
        map.put("birthday", birthday);
        HttpUtils.post("user_info/editProfile", map, new HttpCallback() {
            @Override
            public void success(String data) {
                ZXToastUtil.showToast("操作成功");
                finish();
            }

            @Override
            public void error(String msg) {
                ZXToastUtil.showToast(msg);
            }
        });
    }

    private void openPicker() {
        // The picker is set to exactly one item and free-style cropping, with 90 crop quality and
        // compression off. The result is delivered to the launcher registered in initView.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_white_style)
                .setPictureUIStyle(selectorStyle)
                .isWeChatStyle(false)
                .isUseCustomCamera(false)
                .setOfAllCameraType(PictureMimeType.ofVideo())
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCustomCameraFeatures(CustomCameraType.BUTTON_STATE_BOTH)
                .maxSelectNum(1)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .isDisplayOriginalSize(true)
                .isEditorImage(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .setCameraImageFormat(".jpeg")
                .setCameraVideoFormat(".mp4")
                .setCameraAudioFormat(".amr")
                .isEnableCrop(true)
                .isCompress(false)
                .synOrAsy(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .isCropDragSmoothToCenter(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(launcher);
    }

    private void uploadFile(File file, OnRefreshListener progressListener) {
        HttpUtils.upload("upload/upload", file, progressListener, new HttpCallback() {
            @Override
            public void success(String data) {
                Log.e(className, "success: ");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The response must have a "url" key. If the JSON is bad or the key is
                    // missing, the exception is printed, avatarUrl keeps its previous value, and
                    // the preview keeps showing the local crop.
                    avatarUrl = jsonObject.getString("url");
                    GlideUtils.load(avatarUrl, ivAvatar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String msg) {
                Log.e("", "err: ");
                ZXToastUtil.showToast(msg);
            }
        });
    }
}
