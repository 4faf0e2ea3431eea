/*
 * Exercises the feedback list, one feedback's chat and the picture viewer through Robolectric,
 * against the feedbacks the backend stores. Conversations open through conversation, which records
 * each controller so the After method can destroy them and stop their polling timers; the overload
 * taking an id also signs in and waits for the first messages. Chat contents are read straight
 * from the BaseListAdapter, and bound creates and binds a fresh view holder for one position
 * instead of relying on layout. Each test then compares the shown rows, texts and enabled states
 * with what the backend holds.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.FeedBackDetailsActivity;
import com.zensaren.movies.activity.FeedBackLogActivity;
import com.zensaren.movies.activity.ZoomPictureActivity;
import com.zensaren.movies.bean.response.FeedBackIMResponse;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseListAdapter;
import adapter.ListViewHolder;

/** My feedback list, one feedback's conversation, and its pictures. */
public class FeedbackConversationTest extends FeedbackTestBase {
    /**
     * Every conversation controller the test opened, kept so each can be torn down afterwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The conversation polls on a timer until it is destroyed. */
    @After
    public void closeConversations() {
        // Taking each screen through pause, stop and destroy in order gives it the full shutdown
        // that ends its timer.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private FeedBackDetailsActivity conversation(Intent intent) {
        // setup runs create, start and resume, so the first message load begins here.
        ActivityController<FeedBackDetailsActivity> controller = Robolectric.buildActivity(FeedBackDetailsActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private FeedBackDetailsActivity conversation(int id) {
        // Signs in before opening, then blocks until the adapter holds at least one message.
        signIn();
        FeedBackDetailsActivity details = conversation(new Intent(context(), FeedBackDetailsActivity.class).putExtra("id", id));
        waitFor("the messages", () -> chat(details).getCount() > 0);
        return details;
    }

    @SuppressWarnings("unchecked")
    private static BaseListAdapter<FeedBackIMResponse.DataBean> chat(Activity details) {
        return (BaseListAdapter<FeedBackIMResponse.DataBean>) ((RecyclerView) details.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static List<Integer> ids(Activity details) {
        List<Integer> ids = new ArrayList<>();
        // Ids come out in adapter order, which the tests expect to be oldest first.
        for (int i = 0; i < chat(details).getCount(); i++) {
            ids.add(chat(details).getItemData(i).getId());
        }
        return ids;
    }

    /** The row of message position, bound as the list binds it. */
    private static View bound(Activity details, int position) {
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // View type 0 is created and bound directly, so no measuring is needed; each call makes a
        // new view, so state set later by asynchronous loads needs another bound call.
        ListViewHolder holder = chat(details).createViewHolder(list, 0);
        chat(details).bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void send(Activity details, String text) {
        ((EditText) details.findViewById(R.id.edt_content)).setText(text);
        // Only sets the text and taps; callers check what the screen and backend did with it.
        tap(details, R.id.tv_send);
    }

    @Test
    public void theListMarksUnreadRepliesAndOpensTheConversation() {
        signIn();
        // Built by hand so the list can be paused and resumed later in the test.
        ActivityController<FeedBackLogActivity> controller = Robolectric.buildActivity(FeedBackLogActivity.class,
                new Intent(context(), FeedBackLogActivity.class)).setup();
        FeedBackLogActivity log = controller.get();
        RecyclerView list = log.findViewById(R.id.recyclerView);
        // The signed-in user has three feedbacks on the backend.
        waitFor("my feedback", () -> list.getAdapter().getItemCount() == 3);
        // newest first: 3 open, 2 with an unread reply, 1 solved
        assertEquals("处理中", ((TextView) row(list, 0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("有新回复", ((TextView) row(list, 1).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.v_unread).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.v_unread).getVisibility());
        assertEquals("已解决", ((TextView) row(list, 2).findViewById(R.id.tv_status)).getText().toString());

        // Pausing now lets the later resume stand for coming back from the conversation.
        controller.pause();
        row(list, 1).performClick();
        Intent open = nextStarted(log);
        // Row 1 is feedback 2, the one with the unread reply.
        assertEquals(2, open.getIntExtra("id", 0));
        FeedBackDetailsActivity details = conversation(open);
        // Ten messages is one page of the conversation.
        waitFor("the conversation", () -> chat(details).getCount() == 10);
        assertEquals("播放卡顿", text(details, R.id.tv_type));

        controller.resume();
        // Reading the conversation clears the unread reply, so after resume row 1 shows the open
        // status again and its dot hides.
        waitFor("the read reply", () -> ((TextView) row(list, 1).findViewById(R.id.tv_status)).getText().toString().equals("处理中"));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.v_unread).getVisibility());
    }

    @Test
    public void theConversationShowsBothSidesOldestFirstAndLoadsOlderPages() {
        FeedBackDetailsActivity details = conversation(2);
        waitFor("the newest page", () -> chat(details).getCount() == 10);
        // The newest page of feedback 2 holds ids 5 to 14 in ascending order.
        assertEquals(List.of(5, 6, 7, 8, 9, 10, 11, 12, 13, 14), ids(details));

        // Position 0, id 5, is the user's own message and shows only the right-hand side.
        View mine = bound(details, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.chatting_right).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.chatting_left).getVisibility());
        View service = bound(details, 1);
        assertEquals(View.VISIBLE, service.findViewById(R.id.chatting_left).getVisibility());
        assertEquals("请尝试切换到线路二观看，我们正在排查线路一。", ((TextView) service.findViewById(R.id.chatting_ltv_txt)).getText().toString());
        // The avatar loads asynchronously, so the row is rebound on each poll until its image is
        // set.
        waitFor("the service's avatar on its side", () -> ((ImageView) bound(details, 1).findViewById(R.id.chatting_liv_avatar)).getDrawable() != null);
        // a time label only 5 minutes or more after the message before
        assertEquals(View.VISIBLE, service.findViewById(R.id.chatting_tv_sendtime).getVisibility());
        // Position 2 follows position 1 by under 5 minutes, so its time label is hidden.
        assertEquals(View.GONE, bound(details, 2).findViewById(R.id.chatting_tv_sendtime).getVisibility());
        // a picture message is shown as a picture
        View picture = bound(details, 6);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.chatting_riv_img).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.chatting_rtv_txt).getVisibility());

        SmartRefreshLayout layout = details.findViewById(R.id.refreshLayout);
        // a failed pull ends and is asked for again
        RankTest.offline(() -> RankTest.loadMore(layout));
        assertEquals(10, chat(details).getCount());
        // A second pull, given a second to finish, adds the 2 older messages, ids 3 and 4, ahead
        // of id 5.
        layout.autoLoadMore();
        advance(1000);
        waitFor("the older page", () -> chat(details).getCount() == 12);
        assertEquals(List.of(3, 4, 5, 6), ids(details).subList(0, 4));
    }

    @Test
    public void aSentMessageJoinsTheConversationInOrder() {
        FeedBackDetailsActivity details = conversation(3);
        // Blank text is refused with a toast, and feedback 3 on the backend still holds only its
        // one message.
        send(details, "   ");
        assertEquals("请输入内容", toast());
        assertEquals(1, feedback(3).getAsJsonArray("messages").size());

        send(details, "还是模糊");
        // Three rows: the first message, the one just sent and the reply the backend adds.
        waitFor("the sent message and the reply", () -> chat(details).getCount() == 3);
        assertEquals("", text(details, R.id.edt_content));
        FeedBackIMResponse.DataBean sent = chat(details).getItemData(1);
        assertEquals("还是模糊", sent.getContent());
        // is_admin is 0 for the user's message and 1 for the service's reply, which quotes the
        // sent text.
        assertEquals(0, sent.getIs_admin());
        assertEquals(1, chat(details).getItemData(2).getIs_admin());
        assertTrue(chat(details).getItemData(2).getContent().contains("还是模糊"));
    }

    @Test
    public void aPictureIsUploadedAndSentAsAMessage() throws Exception {
        FeedBackDetailsActivity details = conversation(3);
        tap(details, R.id.iv_picture);
        // Once the picked picture is uploaded its URL becomes the message content, ending in .png.
        pickPicture(details);
        waitFor("the picture message", () -> chat(details).getCount() == 3);
        assertTrue(chat(details).getItemData(1).getContent().endsWith(".png"));
        assertEquals(View.VISIBLE, bound(details, 1).findViewById(R.id.chatting_riv_img).getVisibility());
    }

    @Test
    public void solvedMarksTheFeedbackAndClosesItsInput() {
        FeedBackDetailsActivity details = conversation(3);
        // Confirming finishes the screen and stores is_solve 2 for feedback 3.
        tap(details, R.id.tv_over);
        confirm();
        waitFor("the screen to close", details::isFinishing);
        assertEquals(2, feedback(3).get("is_solve").getAsInt());

        FeedBackDetailsActivity again = conversation(3);
        // Reopening the solved feedback disables the send, text, picture and solved controls once
        // its state has loaded.
        waitFor("the solved state", () -> !again.findViewById(R.id.tv_send).isEnabled());
        assertFalse(again.findViewById(R.id.edt_content).isEnabled());
        assertFalse(again.findViewById(R.id.iv_picture).isEnabled());
        assertFalse(again.findViewById(R.id.tv_over).isEnabled());
    }

    @Test
    public void aPictureOfTheFeedbackOpensTheZoomableViewer() {
        FeedBackDetailsActivity details = conversation(2);
        // Feedback 2 has two pictures, so the second slot shows and the third stays hidden;
        // tapping the second opens the viewer with its absolute URL.
        waitFor("the pictures", () -> details.findViewById(R.id.iv_pic2).isShown());
        assertEquals(View.GONE, details.findViewById(R.id.iv_pic3).getVisibility());
        tap(details, R.id.iv_pic2);
        ZoomPictureActivity zoom = next(details, ZoomPictureActivity.class);
        assertEquals(backend.host() + "/media/feedback2.png", zoom.getIntent().getStringExtra("url"));
        assertFalse(zoom.isFinishing());
        // The placeholder's width tells the loaded photo apart from the loading image: the wait
        // ends only when a bitmap of another width is shown.
        int placeholder = ((BitmapDrawable) ContextCompat.getDrawable(zoom, R.mipmap.default_loading)).getBitmap().getWidth();
        ImageView photo = zoom.findViewById(R.id.iv_picture);
        waitFor("the picture", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() != placeholder);

        // With no url extra the viewer finishes at once and starts nothing.
        ZoomPictureActivity empty = start(ZoomPictureActivity.class, new Intent(context(), ZoomPictureActivity.class));
        assertTrue(empty.isFinishing());
        assertNull(nextStarted(empty));
    }
}
