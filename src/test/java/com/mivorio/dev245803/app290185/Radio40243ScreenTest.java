package com.mivorio.dev245803.app290185;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Radio40243ScreenTest extends RadioScreenTestBase {
    public Radio40243ScreenTest() {
        super(0, Radio40243.class, "Radio40243_playlist.json",
                "Mivorio Live", "Chime", "Evening Show", "Mivorio Night", "Mivorio Day");
    }
}
