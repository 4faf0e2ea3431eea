/*
 * Drives the profile editor for a signed-in account and checks both what the screen shows and what
 * reaches the backend user record. open() seeds the nickname, gender, birthday and avatar before
 * the screen starts. The main test works through the birthday dialog, the gender radio group and
 * the nickname field, then the avatar picker result and its upload, and finally saves. The second
 * test checks that a blank nickname keeps the screen open and the stored nickname unchanged.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.EditInfoActivity;
import com.zensaren.movies.view.RoundedImageViewWithProgress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The profile editor. */
public class MineEditInfoTest extends AccountTestBase {

    /**
     * These preferences must be written after signIn and before start, because the assertions made
     * right after start expect the screen to already show them.
     */
    private EditInfoActivity open() {
        signIn();
        sp().put("nick", "测试用户");
        sp().put("gender", 1);
        sp().put("birth", "2000-03-15");
        sp().put("avatar", backend.abs("/media/avatar.png"));
        return start(EditInfoActivity.class, new Intent(context(), EditInfoActivity.class));
    }

    @Test
    public void editNicknameGenderBirthdayAndAvatar() throws Exception {
        EditInfoActivity edit = open();
        assertEquals("测试用户", ((EditText) edit.findViewById(R.id.edt_nick)).getText().toString());
        // A stored gender of 1 checks rb_man; choosing rb_we further down is saved to the backend
        // as gender 2.
        assertEquals(R.id.rb_man, ((RadioGroup) edit.findViewById(R.id.rg_sex)).getCheckedRadioButtonId());

        // the picker opens at the stored birthday
        tap(edit, R.id.tv_birth);
        DatePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.date_picker);
        assertEquals(2000, picker.getYear());
        // DatePicker months are zero-based, so the stored 2000-03-15 reads back as month 2. In the
        // same way, updateDate(1995, 4, 20) below means May and is shown as 1995-05-20.
        assertEquals(2, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());
        picker.updateDate(1995, 4, 20);
        confirm();
        assertEquals("1995-05-20", ((TextView) edit.findViewById(R.id.tv_birth)).getText().toString());

        ((RadioGroup) edit.findViewById(R.id.rg_sex)).check(R.id.rb_we);
        type(edit, R.id.edt_nick, "新昵称");

        // the avatar: picked, cropped, uploaded
        tap(edit, R.id.iv_avatar);
        // Tapping the avatar starts a picker activity, and its intent is kept so that the result
        // is delivered against that same request.
        Intent picker2 = nextStarted(edit);
        File cropped = File.createTempFile("avatar", ".jpg");
        // 321 zero bytes give the cropped file a known length, which the backend's upload record
        // must report back.
        Files.write(cropped.toPath(), new byte[321]);
        LocalMedia media = new LocalMedia();
        // Only the cut path is set on the LocalMedia, and the upload size check below shows that
        // this is the file the screen sends.
        media.setCutPath(cropped.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(edit).receiveResult(picker2, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        RoundedImageViewWithProgress avatar = edit.findViewById(R.id.iv_avatar);
        // The wait needs both the avatar view's status to reach 2 and exactly one upload entry, so
        // get(0) below is this upload.
        waitFor("the upload", () -> avatar.getStatus() == 2 && backend.list("uploads").size() == 1);
        JsonObject upload = backend.list("uploads").get(0).getAsJsonObject();
        assertEquals(321, upload.get("size").getAsInt());

        tap(edit, R.id.tv_ok);
        // The user fields are read only once the activity is finishing, which is what the save
        // step here waits for.
        waitFor("the save", edit::isFinishing);
        JsonObject user = user("13800000000");
        assertEquals("新昵称", user.get("nickname").getAsString());
        assertEquals(2, user.get("gender").getAsInt());
        assertEquals("1995-05-20", user.get("birthday").getAsString());
        // The saved avatar must equal the URL the backend returned for the upload, not the local
        // temp path.
        assertEquals(upload.get("url").getAsString(), user.get("avatar").getAsString());
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        EditInfoActivity edit = open();
        type(edit, R.id.edt_nick, "");
        tap(edit, R.id.tv_ok);
        // The toast is checked straight after the tap, before any waiting, so the empty-nickname
        // refusal happens without a round trip.
        assertEquals("请输入昵称", toast());
        // The condition already holds, so the checks below run after one pass through waitFor
        // instead of immediately after the tap.
        waitFor("nothing", () -> true);
        assertTrue(!edit.isFinishing());
        assertEquals("测试用户", user("13800000000").get("nickname").getAsString());
    }
}
