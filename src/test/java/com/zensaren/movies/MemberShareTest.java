/*
 * Opens the invitations screen for a signed-in user and checks both lists: whom the user invited,
 * newest first with masked mobile numbers, and the invite ranking. The rules open as an HTML
 * dialog, and sharing to the chat app sends a chooser whose text carries the user's invite code.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.ShareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import z3.HtmlDialog;

/** Invitations: whom the user invited, the ranking, the rules, sharing. */
public class MemberShareTest extends MemberTestBase {

    @Test
    public void invitationsRankingRulesAndSharing() {
        signIn();
        ShareActivity share = fromMine(R.id.ll_share, ShareActivity.class).get();
        // Waits for both lists: the invitees (recyclerView) and the ranking (rv_s).
        waitFor("the lists", () -> rows(share, R.id.recyclerView) == 2 && rows(share, R.id.rv_s) == 3);
        View newest = row(share, R.id.recyclerView, 0);
        assertEquals("小周", text(newest, R.id.tv_name));
        assertEquals("139****0006", text(newest, R.id.tv_mobile));
        View top = row(share, R.id.rv_s, 0);
        assertEquals("影迷小王 邀请了3人", text(top, R.id.tv_name));
        assertEquals("获得会员9天", text(top, R.id.tv_value));
        assertEquals("测试用户 邀请了2人", text(row(share, R.id.rv_s, 1), R.id.tv_name));

        tap(share, R.id.tv_right);
        waitFor("the rules", () -> ShadowDialog.getLatestDialog() instanceof HtmlDialog);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        // The dialog shows the rules through loadDataWithBaseURL, and the shadow records the data
        // last passed to it.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("分享规则"));
        ShadowDialog.getLatestDialog().dismiss();

        tap(share, R.id.ll_wx);
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // to a local variable.
        Intent[] sent = new Intent[1];
        waitFor("the share", () -> (sent[0] = nextStarted(share)) != null);
        // The share is a chooser, and the intent it wraps in EXTRA_INTENT carries the text.
        Intent text = sent[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("YQ10001"));
    }
}
