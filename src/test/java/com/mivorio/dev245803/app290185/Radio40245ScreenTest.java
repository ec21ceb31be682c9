/*
 * Runs the shared screen tests against Radio40245, opened from dashboard row 2, with its own saved
 * playlist file and five expected titles.
 */
package com.mivorio.dev245803.app290185;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Radio40245ScreenTest extends RadioScreenTestBase {
    public Radio40245ScreenTest() {
        super(2, Radio40245.class, "Radio40245_playlist.json",
                "Mivorio Jazz", "Gong", "Night Show", "Mivorio Night", "Mivorio Day");
    }
}
