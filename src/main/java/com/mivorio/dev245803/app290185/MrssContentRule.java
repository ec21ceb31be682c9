package com.mivorio.dev245803.app290185;

final class MrssContentRule extends com.a.a.a.a {
	final BaseFeedParser parent;
	private String mediaUrl = "";
	private String mediaType = "";

	MrssContentRule(BaseFeedParser outerClass, com.a.a.a.c feedAtomRSSEvents, String pattern, String... attributes) {
		super(feedAtomRSSEvents, pattern, attributes);
		parent = outerClass;
	}

	/**
	 * At type (1), image content always sets media_link but sets thumb only while thumb is exactly
	 * empty; a null or earlier thumb is left alone.
	 */
	@Override
	public final void a(int index, String value, Object o) {
		FeedItem item = (FeedItem)o;
		switch (index) {
			case 0:
				mediaUrl = value;
				break;
			case 1:
				mediaType = value;
				if (mediaType != null && mediaType.indexOf("image") != -1) {
					String logText = "Media Content link: THUMB " + mediaUrl;
					if ("".equals(item.thumb)) {
						item.setValue("thumb", mediaUrl);
					}
					item.setValue("media_link", mediaUrl);
				}
				break;
			default:
				break;
		}
	}

}
