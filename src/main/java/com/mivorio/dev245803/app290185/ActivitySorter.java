package com.mivorio.dev245803.app290185;

import java.util.List;

public interface ActivitySorter {
	/**
	 * Orders the activities by the use history.
	 */
	public void sort(List activities, List history);
}
