package com.mivorio.dev245803.app290185;

import android.os.Handler;

/**
 * Runs the callback every intervalMs on the Looper of the thread that built the timer, until stop
 * is called.
 */
public final class RepeatingTimer {
    Runnable callback;
    int intervalMs = 500;
    Runnable tick;
    Handler handler;
    boolean running;

    /**
     * With a null runnable, tick stays null and nothing is ever run.
     */
    public RepeatingTimer(Runnable r) {
        if (r != null) {
            callback = r;
            tick = new RepeatingTimerTick(this);
        }
        handler = new Handler();
    }

    public final void start() {
        // The running flag prevents a second chain of ticks on repeated start calls.
        if (!running) {
            handler.postDelayed(tick, intervalMs);
            running = true;
        }
    }

    public final void stop() {
        // This also removes a tick that RepeatingTimerTick rescheduled; a tick running now sees
        // running false and reschedules none.
        handler.removeCallbacks(tick);
        running = false;
    }
}
