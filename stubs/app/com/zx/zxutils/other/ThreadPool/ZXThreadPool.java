/* Stand-in for ZXUtils (com.zx.zxutils), which no registry serves: only the members the app calls. */
package com.zx.zxutils.other.ThreadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZXThreadPool {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(ZXRunnable runnable) {
        pool.execute(runnable);
    }
}
