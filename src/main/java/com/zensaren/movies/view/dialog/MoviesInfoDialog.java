package com.zensaren.movies.view.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.MoviesDetailsBean;

import razerdp.basepopup.BasePopupWindow;

/**
 * Sheet showing a show's details: score, play count, year, genre, director, cast and synopsis.
 */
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

    public MoviesInfoDialog(Context context) {
        super(context);
        S(0);
        T(g(R.layout.layout_movies_info));

        nameText = k(R.id.tv_name_1);
        scoreText = k(R.id.tv_score_1);
        playTimesText = k(R.id.tv_playback_times_1);
        yearText = k(R.id.tv_year_1);
        typeText = k(R.id.tv_type_1);
        directorText = k(R.id.tv_director_1);
        actorText = k(R.id.tv_actor_1);
        infoText = k(R.id.tv_info_1);

        closeButton = k(R.id.iv_info_close);
        closeButton.setOnClickListener(this::onCloseClick);
    }
    private void onCloseClick(View view) {
        h();
    }

    @Override
    protected Animation B() {
        return o6.b_2.a()
                .b(o6.e_2.u)
                .c();
    }

    @Override
    protected Animation x() {
        return o6.b_2.a()
                .b(o6.e_2.w)
                .c();
    }

    /**
     * Must run after construction and before display; throws if the details have no year object.
     */
    public MoviesInfoDialog setData(MoviesDetailsBean item) {
        nameText.setText(item.getName());
        scoreText.setText("豆瓣评分：" + item.getVod_douban_score());
        // Joining with an empty string keeps setText from treating a numeric count as a resource
        // id.
        playTimesText.setText(item.getPlayback_times() + "");
        yearText.setText(item.getYear().getName());
        typeText.setText(item.getType_name());
        directorText.setText(item.getVod_director());
        actorText.setText(item.getVod_actor());
        // The synopsis comes as HTML, so it is parsed into styled text instead of shown raw.
        infoText.setText(Html.fromHtml(item.getVod_content()));
        return this;
    }

}
