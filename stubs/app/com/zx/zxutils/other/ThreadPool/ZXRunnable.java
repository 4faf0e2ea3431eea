/* Stand-in for ZXUtils (com.zx.zxutils), which no registry serves: only the members the app calls. */
package com.zx.zxutils.other.ThreadPool;

public abstract class ZXRunnable implements Runnable {
    public abstract void IRun();

    @Override
    public void run() {
        IRun();
    }
}
