/*
 * A popup with two buttons. Close only dismisses it. OK dismisses it and then opens the feedback
 * log screen, casting the constructor's context to Activity. This means the popup must be built
 * with an Activity context.
 */
package com.zensaren.movies.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.FeedBackLogActivity;

import razerdp.basepopup.BasePopupWindow;

public class FeedBackNoticeDialog extends BasePopupWindow {

    TextView closeButton;

    TextView okButton;

    public FeedBackNoticeDialog(Context context) {
        super(context);

        setContentView(createPopupById(R.layout.layout_feed_back_notice));

        closeButton = findViewById(R.id.tv_close);
        okButton = findViewById(R.id.tv_ok);

        closeButton.setOnClickListener(this::onCloseClick);
        // The lambda captures the constructor's context, because opening the screen needs an
        // Activity.
        okButton.setOnClickListener((View v) -> onOkClick(context, v));

    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onOkClick(Context context, View v) {
        dismiss();
        FeedBackLogActivity.start((Activity) context);
    }
}
