/*
 * Receives the Station that FileLoadTask reads, unless the task was cancelled.
 */
package com.mivorio.dev245803.app290185;

public interface StationListener {

    void onStationLoaded(Station station);

}
