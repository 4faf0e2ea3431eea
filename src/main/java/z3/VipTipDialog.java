package z3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.VipActivity;

/**
 * Tells a user who is not a member that this needs membership, and offers to become one.
 */
public class VipTipDialog extends Dialog {

    /**
     * context must be an Activity, because the confirm button casts it to open VipActivity.
     */
    public VipTipDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_vip_tip);
        findViewById(R.id.tv_vip_tip_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_vip_tip_ok).setOnClickListener(v -> {
            // The dialog closes first, so it is not left on screen behind the membership screen.
            dismiss();
            VipActivity.start((Activity) context);
        });
    }
}
