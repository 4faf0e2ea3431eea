package com.zensaren.movies.utils.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wjdapp.waijudi.R;

/**
 * The new-version dialog: title, version, message, "upgrade" and (unless forced) "later"; while
 * the APK downloads it shows the progress in place of the buttons.
 */
public class UpdateDialog {

    private final Activity activity;
    private Dialog dialog;
    private TextView titleText;
    private TextView versionText;
    private TextView msgText;
    private TextView okButton;
    private TextView cancelButton;
    private LinearLayout buttonLayout;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call this before any other method. It creates the views and the dialog that every setter,
     * show and progress call uses, and until then those fields are null. Each call inflates a
     * fresh layout and a fresh Dialog.
     */
    public UpdateDialog builder() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        titleText = view.findViewById(R.id.tv_title);
        versionText = view.findViewById(R.id.tv_version);
        msgText = view.findViewById(R.id.tv_msg);
        okButton = view.findViewById(R.id.tv_ok);
        cancelButton = view.findViewById(R.id.tv_cancel);
        buttonLayout = view.findViewById(R.id.ll_buttons);
        progressLayout = view.findViewById(R.id.ll_progress);
        progressBar = view.findViewById(R.id.progress);
        progressText = view.findViewById(R.id.tv_progress);
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public UpdateDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    /** A forced update: no "later" button, and the dialog cannot be cancelled. */
    public UpdateDialog setFocus(boolean focus) {
        cancelButton.setVisibility(focus ? View.GONE : View.VISIBLE);
        // When not cancelable, the back key and a touch outside the dialog no longer close it.
        dialog.setCancelable(!focus);
        return this;
    }

    public UpdateDialog setVersion(String version) {
        // Pass the bare version: "1.2.0" shows as "V1.2.0".
        versionText.setText("V" + version);
        return this;
    }

    public UpdateDialog setMsg(String msg) {
        msgText.setText(msg);
        return this;
    }

    public UpdateDialog setPositiveButton(String text, final View.OnClickListener listener) {
        okButton.setText(text);
        // This does not dismiss, unlike the negative button. The dialog stays open after a tap
        // unless the listener closes it, so the progress can take the buttons' place.
        okButton.setOnClickListener(listener);
        return this;
    }

    /** "Later": runs listener when given, and closes the dialog. */
    public UpdateDialog setNegativeButton(final View.OnClickListener listener) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog closes after the listener runs, and also when there is no listener.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    /** The buttons again, in place of the progress. */
    public void resetUI() {
        buttonLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        // Zeroed so that the next download's bar does not start at the old value.
        progressBar.setProgress(0);
    }

    /** The download's progress in percent, in place of the buttons. */
    public void setProgress(int progress) {
        // Every call swaps the views, so the first progress update hides the buttons. For example,
        // 45 shows "45%".
        buttonLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    /** Closes the dialog after a failed or cancelled download. */
    public void cancel() {
        // The buttons come back first, so showing this same dialog again offers the upgrade once
        // more.
        resetUI();
        dialog.dismiss();
    }
}
