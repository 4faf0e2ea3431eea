package z3;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.wjdapp.waijudi.R;

/**
 * A dialog that shows a page of HTML (e.g. the share rules) and closes on its button.
 */
public class HtmlDialog extends Dialog {

    private final WebView webView;

    public HtmlDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_html);
        webView = findViewById(R.id.webView);
        TextView okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Returns this so it can be chained into show().
     */
    public HtmlDialog setHtml(String html) {
        // With no base URL, the page is loaded from the string alone. The charset is given
        // explicitly so non-ASCII text renders.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        return this;
    }
}
