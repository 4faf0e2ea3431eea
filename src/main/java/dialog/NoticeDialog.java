/*
 * Fills the dialog_notice layout through chained setters, each returning the dialog so a caller
 * can build and then show it in one expression. The setters write straight into four text views.
 * Content and type are kept in fields so the content view can be rebuilt whenever either one
 * changes. The only button calls dismiss().
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.wjdapp.waijudi.R;

/**
 * The launch notice: title, synopsis, date and content (HTML when its type is 2); "知道了" closes
 * it, and the dismiss listener runs what comes after the notice.
 */
public class NoticeDialog extends Dialog {

    private final TextView titleText;
    private final TextView synopsisText;
    private final TextView timeText;
    private final TextView contentText;
    private String content = "";
    private int type;

    public NoticeDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_notice);
        titleText = findViewById(R.id.tv_title);
        synopsisText = findViewById(R.id.tv_synopsis);
        timeText = findViewById(R.id.tv_time);
        contentText = findViewById(R.id.tv_content);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public NoticeDialog setNoticeTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public NoticeDialog setSynopsis(String synopsis) {
        synopsisText.setText(synopsis);
        // Hides the synopsis row when there is no text, so an empty notice leaves no blank line.
        synopsisText.setVisibility(synopsis == null || synopsis.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public NoticeDialog setTime(String time) {
        timeText.setText(time);
        return this;
    }

    public NoticeDialog setContent(String content) {
        // A null content is stored as "", so showContent never passes null to Html.fromHtml.
        this.content = content == null ? "" : content;
        showContent();
        return this;
    }

    public NoticeDialog setType(int type) {
        this.type = type;
        // Both setContent and setType re-render, so the call order does not matter:
        // setContent("<b>x</b>").setType(2) ends up as bold x.
        showContent();
        return this;
    }

    private void showContent() {
        // Only type 2 is parsed as HTML. Any other type, including the default 0, shows the tags
        // as raw text.
        contentText.setText(type == 2 ? Html.fromHtml(content) : content);
    }
}
