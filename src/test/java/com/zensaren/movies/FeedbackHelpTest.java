/*
 * Reaches the help list from the mine tab, pages it, opens an article and checks the HTML the web
 * view was handed; then submits the feedback form opened from help and inspects the record the
 * backend stored. shown reads that HTML through Robolectric's web view shadow, whichever load
 * method the article used, so the check holds for both.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.FeedBackActivity;
import com.zensaren.movies.activity.FeedBackLogActivity;
import com.zensaren.movies.activity.HelpActivity;
import com.zensaren.movies.activity.HelpContentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;


/** The help list and its article, and the feedback form that help opens. */
public class FeedbackHelpTest extends FeedbackTestBase {

    private static int count(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The page a web view shows: loadData's data is read as a data: URL, which ends at '#' and is %-decoded. */
    private static String shown(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        if (shadow.getLastLoadDataWithBaseURL() != null) {
            return shadow.getLastLoadDataWithBaseURL().data;
        }
        // The article text used below contains both '#' and '%', so it comes through this path
        // intact only if both were escaped in the data.
        return Uri.decode(shadow.getLastLoadData().data.split("#")[0]);
    }

    @Test
    public void helpPagesItsArticlesAndOpensOne() {
        HelpActivity help = fromMine(R.id.ll_help, HelpActivity.class);
        // Pages hold 10 items: the second page adds the last 2 of 12, after which autoLoadMore
        // reports false.
        waitFor("the first page", () -> count(help) == 10);
        SmartRefreshLayout refresh = help.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        advance(1000);
        waitFor("the second page", () -> count(help) == 12);
        assertFalse("the last page turns load-more off", refresh.autoLoadMore());

        // Article 12's content is replaced under the backend's lock with text that holds '%' and
        // '#'.
        String content = "<p>第12条帮助：缓存满 100% 时，请到 #设置 清理。</p>";
        synchronized (backend) {
            backend.list("help").get(11).getAsJsonObject().addProperty("content", content);
        }
        // Position 11 is the twelfth article, the one just changed.
        row(help.findViewById(R.id.recyclerView), 11).performClick();
        HelpContentActivity article = next(help, HelpContentActivity.class);
        waitFor("the article", () -> text(article, R.id.tv_title).equals("如何联系客服？"));
        assertTrue(shown(article.findViewById(R.id.webView)).contains(content));
    }

    @Test
    public void theFormRefusesAnEmptyTextAndSendsTypeTextAndPicture() throws Exception {
        signIn();
        HelpActivity help = start(HelpActivity.class, new Intent(context(), HelpActivity.class));
        tap(help, R.id.tv_feed_mine);
        // For the feedback list only the started intent is checked.
        assertEquals(FeedBackLogActivity.class.getName(), nextStarted(help).getComponent().getClassName());
        tap(help, R.id.tv_feed);
        FeedBackActivity form = next(help, FeedBackActivity.class);
        // The backend serves six feedback types.
        waitFor("the feedback types", () -> count(form) == 6);
        int before = feedbacks().size();

        ((EditText) form.findViewById(R.id.edt_content)).setText("   ");
        tap(form, R.id.tv_submit);
        assertEquals("请输入反馈内容", toast());

        // a picture: picked, cropped, uploaded
        tap(form, R.id.iv_add);
        pickPicture(form);
        waitFor("the uploaded picture", () -> form.findViewById(R.id.iv_pic1).isShown());

        // Position 2 is the third type, which is sent as type_id 3.
        row(form.findViewById(R.id.recyclerView), 2).performClick();
        assertTrue(row(form.findViewById(R.id.recyclerView), 2).findViewById(R.id.tv_name).isSelected());
        ((EditText) form.findViewById(R.id.edt_content)).setText(" 高清线路打不开 ");
        tap(form, R.id.tv_submit);
        waitFor("the form to close", form::isFinishing);

        assertEquals(before + 1, feedbacks().size());
        JsonObject sent = feedbacks().get(before).getAsJsonObject();
        assertEquals(3, sent.get("type_id").getAsInt());
        assertEquals("画质问题", sent.get("type").getAsString());
        assertEquals("高清线路打不开", sent.get("remark").getAsString());
        // vod_id is 0 because this form was opened from help, not from a video.
        assertEquals(0, sent.get("vod_id").getAsInt());
        // The picture URL is an upload path on the local backend, with any port number.
        assertTrue(sent.get("pic").getAsString(), sent.get("pic").getAsString().matches("http://127\\.0\\.0\\.1:\\d+/media/upload\\d+\\.png"));
        assertEquals("the service greets it", 1, sent.getAsJsonArray("messages").size());
    }
}
