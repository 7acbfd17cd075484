/*
 * Counts down on the main thread, and getInstance lazily creates one shared instance for it.
 * setTotalTime and setIntervalTime configure the countdown, and start posts a tick that takes one
 * interval off per run. Each tick either reports the remaining time or finishes.
 */
package com.obranix.novelmanager.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown on the main thread: after start, onInterval(remaining ms) is called every interval
 * and onFinish once the total time has run out. pause keeps the remaining time for the next start;
 * cancel stops and resets it.
 */
public class DownTimer {
    private static DownTimer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long totalTime;
    private long intervalTime = 1000;
    private long remainTime;
    private TimeListener listener;

    public interface TimeListener {
        void onFinish();

        void onInterval(long remainTime);
    }

    public static DownTimer getInstance() {
        if (instance == null) {
            instance = new DownTimer();
        }
        return instance;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With a total of 3500 and an interval of 1000, start reports 3500 and the ticks
            // report 2500, 1500 and 500. The next run drops to -500, is clamped to 0 and calls
            // onFinish without posting again.
            remainTime -= intervalTime;
            if (remainTime <= 0) {
                remainTime = 0;
                if (listener != null) listener.onFinish();
            } else {
                if (listener != null) listener.onInterval(remainTime);
                handler.postDelayed(this, intervalTime);
            }
        }
    };

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        this.remainTime = totalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTimerLiener(TimeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing any pending tick first keeps repeated start calls from running two chains at
        // once.
        handler.removeCallbacks(tick);
        // After a finish remainTime is 0, so start begins again from totalTime; a total of zero
        // leaves nothing to count, and start returns.
        if (remainTime <= 0) remainTime = totalTime;
        if (remainTime <= 0) return;
        if (listener != null) listener.onInterval(remainTime);
        handler.postDelayed(tick, intervalTime);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        remainTime = totalTime;
    }
}
