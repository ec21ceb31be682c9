package com.mivorio.dev245803.app290185;

public final class Easing {

    public static float easeOutCubic(float t, float change, float d) { // time, change in value, duration (max time)
        float progress = t / d;
        float origin = 0;   // initial value

        // Rises from 0 at t = 0 to change at t = d. Example: t = d/2 and change = 100 give 87.5.
        return change * ((progress = progress - 1) * progress * progress + 1) + origin;
    }

}
