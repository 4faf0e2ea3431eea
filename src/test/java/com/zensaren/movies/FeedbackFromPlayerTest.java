/*
 * Opens video 201's details screen, taps its feedback entry, fills and submits the form, then
 * reads the newest feedback the backend stored for its first user and checks that it names video
 * 201 with the typed text and a type.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.FeedBackActivity;
import com.zensaren.movies.activity.MoviesDetailsActivity;

import org.junit.Test;

/** The feedback form opened from a video's page is about that video. */
public class FeedbackFromPlayerTest extends MoviesTestBase {

    @Test
    public void feedbackFromAVideoNamesTheVideo() throws Exception {
        signIn();
        MoviesDetailsActivity details = open(201, 0, "");
        tap(details, R.id.ll_feed);
        Intent intent = nextStarted(details);
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());
        FeedBackActivity form = start(FeedBackActivity.class, intent);
        // The type list has to load before submitting, since the record is expected to carry a
        // type.
        waitFor("the feedback types", () -> ((RecyclerView) form.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        ((EditText) form.findViewById(R.id.edt_content)).setText("第1集没有声音");
        tap(form, R.id.tv_submit);
        waitFor("the form to close", form::isFinishing);

        JsonObject sent;
        // The backend's data is read under its lock and deep-copied, so the asserts run on a
        // snapshot outside the lock.
        synchronized (backend) {
            JsonArray feedbacks = backend.list("users").get(0).getAsJsonObject().getAsJsonArray("feedbacks");
            sent = feedbacks.get(feedbacks.size() - 1).getAsJsonObject().deepCopy();
        }
        // vod_id carries the video the form was opened from.
        assertEquals(201, sent.get("vod_id").getAsInt());
        assertEquals("第1集没有声音", sent.get("remark").getAsString());
        // No type was tapped, so this is the type the form chose on its own.
        assertEquals("播放卡顿", sent.get("type").getAsString());
    }
}
