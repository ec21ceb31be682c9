package com.mivorio.dev245803.app290185;

import java.util.List;

public interface FeedListener {
	/**
	 * Receives the parsed items together with a second list of feed item IDs.
	 */
	public void onFeedParsed(List items, List feedItemIDs);
}
