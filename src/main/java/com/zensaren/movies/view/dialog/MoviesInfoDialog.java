/*
 * Shows a bottom sheet with a show's details, filled once by setData from a MoviesDetailsBean, and
 * closed by its close icon.
 */
package com.zensaren.movies.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.MoviesDetailsBean;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class MoviesInfoDialog extends BasePopupWindow {

    TextView typeText;
    TextView scoreText;
    TextView actorText;
    TextView yearText;
    TextView directorText;
    TextView playTimesText;
    TextView nameText;
    TextView infoText;
    ImageView closeButton;

    /**
     * The content is transparent-backed and the eight text views are looked up once here; setData
     * only writes to them.
     */
    public MoviesInfoDialog(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setContentView(createPopupById(R.layout.layout_movies_info));

        nameText = findViewById(R.id.tv_name_1);
        scoreText = findViewById(R.id.tv_score_1);
        playTimesText = findViewById(R.id.tv_playback_times_1);
        yearText = findViewById(R.id.tv_year_1);
        typeText = findViewById(R.id.tv_type_1);
        directorText = findViewById(R.id.tv_director_1);
        actorText = findViewById(R.id.tv_actor_1);
        infoText = findViewById(R.id.tv_info_1);

        closeButton = findViewById(R.id.iv_info_close);
        closeButton.setOnClickListener(this::onCloseClick);
    }
    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    /**
     * Returns this so the caller can chain show() after it. getYear() must not be null.
     */
    public MoviesInfoDialog setData(MoviesDetailsBean item) {
        nameText.setText(item.getName());
        // The score is prefixed with a fixed label; playback times, a number, goes through string
        // concatenation because setText with an int would be read as a resource id.
        scoreText.setText("豆瓣评分：" + item.getVod_douban_score());
        playTimesText.setText(item.getPlayback_times() + "");
        yearText.setText(item.getYear().getName());
        typeText.setText(item.getType_name());
        directorText.setText(item.getVod_director());
        actorText.setText(item.getVod_actor());
        // Html.fromHtml renders the description's markup as styled text instead of showing raw
        // tags.
        infoText.setText(Html.fromHtml(item.getVod_content()));
        return this;
    }

}
