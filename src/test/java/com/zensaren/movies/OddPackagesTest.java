package com.zensaren.movies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import compat.ComponentLocator;
import compat.DeviceScaleCompat;
import compat.ReducedScaleCompat;
import internal.NamedRunnable;
import suppressed.SuppressedExceptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.atomic.AtomicReference;

/** The pieces no screen uses: compat/, suppressed/, internal/. */
@RunWith(RobolectricTestRunner.class)
public class OddPackagesTest {

    @Test
    public void componentLocatorReturnsTheCompatsThisDeviceNeeds() {
        ShadowBuild.setDevice("a3y17lte");
        ReducedScaleCompat compat = ComponentLocator.get(ReducedScaleCompat.class);
        assertNotNull(compat);
        assertEquals(0.75f, compat.getScale(), 0f);
        assertNull(ComponentLocator.get(DeviceScaleCompat.class));
    }

    @Test
    public void suppressedExceptionsAttachesTheExceptionAndRefusesNull() {
        Exception cause = new Exception("cause");
        Exception exception = new IllegalStateException("exception");
        new SuppressedExceptions().addSuppressed(cause, exception);
        assertArrayEquals(new Throwable[]{exception}, cause.getSuppressed());
        assertThrows(IllegalArgumentException.class, () -> new SuppressedExceptions().addSuppressed(null, exception));
    }

    @Test
    public void namedRunnableNamesItsThreadWhileItRuns() {
        AtomicReference<String> during = new AtomicReference<>();
        String before = Thread.currentThread().getName();
        new NamedRunnable("worker %s-%d", "pool", 3) {
            @Override
            protected void execute() {
                during.set(Thread.currentThread().getName());
            }
        }.run();
        assertEquals("worker pool-3", during.get());
        assertEquals(before, Thread.currentThread().getName());
    }
}
