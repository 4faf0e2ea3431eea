/*
 * Tests the account transfer screen. Picking a source moves the check mark, and the transfer
 * button stays inert until its countdown ends. unlocked treats the shape_turn_ok background as
 * that end. A source that does not know the number fails and keeps the transfer form, while the
 * one that does leads to the success view. Leaving mid-transfer must stop its later status checks.
 * A pay link no app can open must leave the screen open.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.TurnActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account transfer: pick a source, wait its countdown, transfer, poll to the end. */
public class MemberTurnTest extends MemberTestBase {

    /**
     * The shadow reports the resource the status icon was created from, so the check compares
     * resource ids, not pixels.
     */
    private static int mark(TurnActivity turn, int position) {
        return shadowOf(((ImageView) row(turn, R.id.recyclerView, position).findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The button's background switching to shape_turn_ok marks the end of the countdown.
     */
    private static boolean unlocked(TurnActivity turn) {
        return shadowOf(turn.findViewById(R.id.tv_turn).getBackground()).getCreatedFromResId() == R.drawable.shape_turn_ok;
    }

    @Test
    public void aTransferEndsAsTheServerSays() {
        signIn();
        TurnActivity turn = fromMine(R.id.ll_turn, TurnActivity.class).get();
        waitFor("the sources", () -> rows(turn, R.id.recyclerView) == 2);
        assertEquals(R.mipmap.icon_turn_checked, mark(turn, 0));
        // before the countdown ends the button does nothing
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tap(turn, R.id.tv_turn);
        assertSame(before, ShadowDialog.getLatestDialog());

        // a source that does not know this number: the transfer fails
        row(turn, R.id.recyclerView, 1).performClick();
        // Clicking row 1 moves the check mark off row 0.
        assertEquals(R.mipmap.icon_turn_uncheck, mark(turn, 0));
        assertEquals(R.mipmap.icon_turn_checked, mark(turn, 1));
        waitFor("the countdown", () -> unlocked(turn));
        tap(turn, R.id.tv_turn);
        confirm();
        waitFor("the failure", () -> "同步失败".equals(toast()));
        // After the failure the transfer form stays, so another source can be tried.
        assertEquals(View.VISIBLE, turn.findViewById(R.id.layout_transfer).getVisibility());

        // the source that knows it: done
        row(turn, R.id.recyclerView, 0).performClick();
        waitFor("the countdown", () -> unlocked(turn));
        tap(turn, R.id.tv_turn);
        confirm();
        waitFor("the success", () -> turn.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, turn.findViewById(R.id.layout_transfer).getVisibility());
        assertEquals("账号13800000000", text(turn, R.id.tv_account));
    }

    @Test
    public void leavingDuringTheTransferStopsItsPolling() {
        signIn();
        // Built directly rather than through fromMine, so closeScreens does not hold it; the test
        // destroys it itself below.
        ActivityController<TurnActivity> screen = Robolectric.buildActivity(TurnActivity.class, new Intent(context(), TurnActivity.class)).setup();
        TurnActivity turn = screen.get();
        waitFor("the sources", () -> rows(turn, R.id.recyclerView) == 2);
        row(turn, R.id.recyclerView, 1).performClick();
        waitFor("the countdown", () -> unlocked(turn));
        tap(turn, R.id.tv_turn);
        confirm();
        // The backend recording a transfer shows that the request arrived before the screen is
        // left.
        waitFor("the transfer", () -> user().has("transfer"));
        tap(turn, R.id.iv_back);
        screen.pause().stop().destroy();
        // the first check would come 5 s after the transfer began and report its failure
        pass(8000);
        // 8 s is past the first check's 5 s, so a missing failure toast means the check did not
        // run.
        assertFalse(ShadowToast.showedToast("同步失败"));
    }

    @Test
    public void aWeChatPayLinkWithoutWeChatKeepsTheScreen() {
        signIn();
        TurnActivity turn = fromMine(R.id.ll_turn, TurnActivity.class).get();
        // With this set, startActivity throws when no activity resolves the intent, as on a device
        // without the app for the weixin scheme.
        shadowOf(turn.getApplication()).checkActivities(true);
        WebView web = turn.findViewById(R.id.webView);
        // true means the WebView does not try to load the weixin link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1"));
        assertFalse(turn.isFinishing());
    }
}
