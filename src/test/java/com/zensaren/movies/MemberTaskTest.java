/*
 * Tests the task centre, reached from the mine tab. loaded waits for the two task rows and the
 * seven calendar days. The first test signs in once and checks the day count, the coins, the first
 * calendar day being marked and the button turning done. A second tap, and a new screen, must add
 * neither coins nor a log entry. The second test checks that the share task pays its 20 coins only
 * once the screen resumes after the chooser opened.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.TaskCenterActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The task centre: the sign-in calendar and the tasks. */
public class MemberTaskTest extends MemberTestBase {

    private TaskCenterActivity loaded(ActivityController<TaskCenterActivity> screen) {
        TaskCenterActivity tasks = screen.get();
        // rv_2 holds the tasks (sign-in first, share second), and rv_1 holds the seven calendar
        // days.
        waitFor("the tasks", () -> rows(tasks, R.id.rv_2) == 2 && rows(tasks, R.id.rv_1) == 7);
        return tasks;
    }

    @Test
    public void aDayIsSignedInOnce() {
        signIn();
        TaskCenterActivity tasks = loaded(fromMine(R.id.ll_task, TaskCenterActivity.class));
        assertEquals("0", text(tasks, R.id.tv_day));
        assertEquals("0金币", text(tasks, R.id.tv_coin));
        assertEquals("立即签到", text(row(tasks, R.id.rv_2, 0), R.id.tv_ok));

        tap(row(tasks, R.id.rv_2, 0), R.id.tv_ok);
        waitFor("the sign-in", () -> text(tasks, R.id.tv_day).equals("1"));
        assertEquals("签到成功，获得10金币", toast());
        assertEquals("10金币", text(tasks, R.id.tv_coin));
        // After one sign-in only the first calendar day is marked.
        assertTrue(row(tasks, R.id.rv_1, 0).isSelected());
        assertFalse(row(tasks, R.id.rv_1, 1).isSelected());
        assertEquals("已完成", text(row(tasks, R.id.rv_2, 0), R.id.tv_ok));

        // signed today: neither this screen nor a new one signs in again
        tap(row(tasks, R.id.rv_2, 0), R.id.tv_ok);
        // A new screen reloads the signed state from the backend instead of reusing this one's.
        TaskCenterActivity again = loaded(fromMine(R.id.ll_task, TaskCenterActivity.class));
        waitFor("the day", () -> text(again, R.id.tv_day).equals("1"));
        assertEquals("已完成", text(row(again, R.id.rv_2, 0), R.id.tv_ok));
        tap(row(again, R.id.rv_2, 0), R.id.tv_ok);
        // Gives any request from the repeated tap real time to finish before the backend is
        // checked.
        pass(500);
        assertEquals(10, user().get("coins").getAsInt());
        assertEquals(1, own("coin_log").size());
    }

    @Test
    public void theShareTaskCompletesOnReturn() {
        signIn();
        ActivityController<TaskCenterActivity> screen = fromMine(R.id.ll_task, TaskCenterActivity.class);
        TaskCenterActivity tasks = loaded(screen);
        assertEquals("马上完成", text(row(tasks, R.id.rv_2, 1), R.id.tv_ok));

        tap(row(tasks, R.id.rv_2, 1), R.id.tv_ok);
        Intent[] share = new Intent[1];
        waitFor("the share sheet", () -> (share[0] = nextStarted(tasks)) != null);
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
        // Opening the chooser alone pays nothing.
        assertEquals(0, own("coin_log").size());

        // back from sharing
        screen.pause().resume();
        // The reward shows only after the resume, and then both the coins and the toast reflect
        // it.
        waitFor("the task done", () -> text(tasks, R.id.tv_coin).equals("20金币"));
        assertEquals("任务完成，获得20金币", toast());
        assertEquals("已完成", text(row(tasks, R.id.rv_2, 1), R.id.tv_ok));
    }
}
