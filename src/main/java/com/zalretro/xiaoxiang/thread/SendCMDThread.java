package com.zalretro.xiaoxiang.thread;

/**
 * pauseThread blocks the calling thread while the pause flag is set. onResume clears the flag and
 * wakes it under the same lock; an interrupt also ends the wait, and stays set for the caller.
 */
public class SendCMDThread extends Thread {
    private Object mPauseLock = new Object();
    private volatile boolean mPauseFlag = false;

    public SendCMDThread(Runnable runnable) {
        super(runnable);
    }

    public void onPause() {
        synchronized (mPauseLock) {
            mPauseFlag = true;
        }
    }

    public void onResume() {
        synchronized (mPauseLock) {
            mPauseFlag = false;
            mPauseLock.notifyAll();
        }
    }

    public boolean isPause() {
        return mPauseFlag;
    }

    public void pauseThread() {
        synchronized (mPauseLock) {
            if (mPauseFlag) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
