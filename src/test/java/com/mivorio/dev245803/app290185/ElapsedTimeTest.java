package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElapsedTimeTest {

    @Test
    public void timerTicksEveryHalfSecondUntilStoppedAndDurationsFormat() {
        final int[] ticks = {0};
        RepeatingTimer timer = new RepeatingTimer(() -> ticks[0]++);
        timer.start();
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(3, ticks[0]);
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, ticks[0]);
        // A callback that stops its own timer ends it.
        RepeatingTimer[] once = new RepeatingTimer[1];
        once[0] = new RepeatingTimer(() -> { ticks[0]++; once[0].stop(); });
        once[0].start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(4, ticks[0]);

        assertEquals("0:00", DurationFormat.formatDuration(999));
        assertEquals("1:05", DurationFormat.formatDuration(65000));
        assertEquals("1:02:05", DurationFormat.formatDuration(3725000));
    }
}
