/*
 * Shows the text being shared and wires three share rows and a cancel row. Each share row first
 * dismisses the dialog and then calls its ShareListener method if a listener is set, while cancel
 * only dismisses. setContent returns the dialog so it can be chained before show.
 */
package z3;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.wjdapp.waijudi.R;

/**
 * Shows the text being shared (already copied) and lets the user pick WeChat, Weibo or QQ.
 */
public class ShareDialog extends Dialog {

    private final TextView contentText;
    private ShareListener shareListener;

    public ShareDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_share);
        contentText = findViewById(R.id.tv_share_content);
        // The listener is read at tap time, so it may be set after construction; with none set, a
        // tap only closes the dialog.
        findViewById(R.id.ll_share_wx).setOnClickListener(v -> {
            dismiss();
            if (shareListener != null) shareListener.onWechat();
        });
        findViewById(R.id.ll_share_wb).setOnClickListener(v -> {
            dismiss();
            if (shareListener != null) shareListener.onWeibo();
        });
        findViewById(R.id.ll_share_qq).setOnClickListener(v -> {
            dismiss();
            if (shareListener != null) shareListener.onQq();
        });
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public ShareDialog setContent(String content) {
        contentText.setText(content);
        return this;
    }

    public interface ShareListener {
        void onWechat();

        void onWeibo();

        void onQq();
    }
}
