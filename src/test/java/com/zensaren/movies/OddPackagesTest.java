/*
 * Runs four helpers against Robolectric, each with input built inside the test and no backend. A
 * device-based component locator must return a reduced-scale compat at 0.75 and nothing for the
 * generic scale compat. A suppressed-exception helper must attach one throwable to another. A
 * two-column grid layout manager must measure a list as its rows stacked. A runnable must rename
 * its thread only while it runs.
 */
package com.zensaren.movies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zensaren.movies.view.FullyGridLayoutManager;

import compat.ComponentLocator;
import compat.DeviceScaleCompat;
import compat.ReducedScaleCompat;
import internal.NamedRunnable;
import suppressed.SuppressedExceptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.atomic.AtomicReference;

/** The pieces no screen uses: compat/, suppressed/, internal/, view/FullyGridLayoutManager. */
@RunWith(RobolectricTestRunner.class)
public class OddPackagesTest {

    @Test
    public void componentLocatorReturnsTheCompatsThisDeviceNeeds() {
        // The device is set before the lookup because the locator's answer is checked against it.
        ShadowBuild.setDevice("a3y17lte");
        ReducedScaleCompat compat = ComponentLocator.get(ReducedScaleCompat.class);
        assertNotNull(compat);
        // A delta of 0 demands exactly 0.75f.
        assertEquals(0.75f, compat.getScale(), 0f);
        // The same lookup for DeviceScaleCompat gives null on this device, so only the
        // reduced-scale compat is offered.
        assertNull(ComponentLocator.get(DeviceScaleCompat.class));
    }

    @Test
    public void suppressedExceptionsAttachesTheExceptionAndRefusesNull() {
        Exception cause = new Exception("cause");
        Exception exception = new IllegalStateException("exception");
        new SuppressedExceptions().addSuppressed(cause, exception);
        // Comparing whole arrays proves the exception is the only suppressed throwable on cause.
        assertArrayEquals(new Throwable[]{exception}, cause.getSuppressed());
        // A null target is refused with IllegalArgumentException rather than passed on.
        assertThrows(IllegalArgumentException.class, () -> new SuppressedExceptions().addSuppressed(null, exception));
    }

    @Test
    public void fullyGridLayoutManagerAddsUpTheRowsOfItsItems() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        // Two columns, vertical and not reversed: items 0 and 1 share the first row and item 2
        // opens a second.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        list.setLayoutManager(manager);
        int[] heights = {10, 30, 50};  // two rows, each as tall as its first item: 10 + 50
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(context)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Every item is 100 wide and takes its height from heights at its position, so the
                // row heights follow the array.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(100, heights[position]));
            }

            @Override
            public int getItemCount() {
                return heights.length;
            }
        });
        // UNSPECIFIED in both directions lets the manager report its full content size instead of
        // a size clipped to a parent.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        list.measure(unspecified, unspecified);

        // The manager's onMeasure is called directly, after the adapter is set, with a fresh
        // Recycler and State. It sets the list's measured size: the expected width equals one
        // item's width, and the height is the row total.
        manager.onMeasure(list.new Recycler(), new RecyclerView.State(), unspecified, unspecified);
        assertEquals(100, list.getMeasuredWidth());
        assertEquals(60, list.getMeasuredHeight());
    }

    @Test
    public void namedRunnableNamesItsThreadWhileItRuns() {
        AtomicReference<String> during = new AtomicReference<>();
        // The name before the call is kept to prove the runnable puts it back afterwards.
        String before = Thread.currentThread().getName();
        // The pattern and arguments combine as with String.format: "worker %s-%d" with "pool" and
        // 3 gives "worker pool-3".
        new NamedRunnable("worker %s-%d", "pool", 3) {
            @Override
            protected void execute() {
                during.set(Thread.currentThread().getName());
            }
        }.run();
        // run() executes on the test thread itself, so both the renaming and its undoing are seen
        // on the current thread.
        assertEquals("worker pool-3", during.get());
        assertEquals(before, Thread.currentThread().getName());
    }
}
