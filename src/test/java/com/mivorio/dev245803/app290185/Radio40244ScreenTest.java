/*
 * Runs the shared screen tests against Radio40244, opened from dashboard row 1, with its own saved
 * playlist file and five expected titles.
 */
package com.mivorio.dev245803.app290185;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Radio40244ScreenTest extends RadioScreenTestBase {
    public Radio40244ScreenTest() {
        super(1, Radio40244.class, "Radio40244_playlist.json",
                "Mivorio Classics", "Bell", "Morning Show", "Mivorio Night", "Mivorio Day");
    }
}
