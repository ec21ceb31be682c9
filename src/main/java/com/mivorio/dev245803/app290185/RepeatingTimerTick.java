package com.mivorio.dev245803.app290185;

final class RepeatingTimerTick implements Runnable {
    final RepeatingTimer owner;

    RepeatingTimerTick(RepeatingTimer outer) {
        owner = outer;
    }

    @Override
    public final void run() {
        if (owner.callback != null) {
            owner.callback.run();
            // Rescheduled after the callback returns, so the period is intervalMs plus the
            // callback's own time; not when the callback stopped the timer.
            if (owner.running)
                owner.handler.postDelayed(owner.tick, owner.intervalMs);
        }
    }
}
