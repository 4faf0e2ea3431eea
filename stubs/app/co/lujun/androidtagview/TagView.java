/* Stand-in for AndroidTagView (co.lujun.androidtagview), which no registry serves: only the members the app calls. */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag: its text in a rounded box.
 */
public class TagView extends TextView {

    /** What a tag reports: a tap, a long press, a drag of a selected tag, a tap on its cross. */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        // Colours and padding are fixed here, while AndroidTagView sets them from the container.
        setTextColor(Color.parseColor("#333333"));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#EEEEEE"));
        background.setCornerRadius(pad * 2);
        setBackground(background);
    }
}
