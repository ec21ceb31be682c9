package com.mivorio.dev245803.app290185;

import android.content.ContentResolver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

// feed item
public final class FeedItem {
	// channel image
	String channelImage;

	// content
	String content;

	// default date
	String defaultDate;

	// description
	String description;

	// encoded
	String fallbackText;

	// from feed flag
	boolean wantsThumb;

	// has date
	boolean hasDate;

	// id
	long id;

	// link
	String link;

	// media link
	String mediaLink;

	// pub date
	String pubDate;

	// resolver
	ContentResolver resolver;

	// thumb
	String thumb;

	// feed xmlbase
	private String feedXmlBase;

	// --- xml parsing ---
	// title
	String title;

	// updated
	String updated;

	// valid
	boolean valid;

	// xmlbase
	private String xmlBase;

	/**
	 * FeedDates.now() overwrites the empty default date. reset() must come after it so that pubDate
	 * starts from that default.
	 */
	FeedItem(final ContentResolver resolver, final long id, final boolean fromFeed) {
		this.wantsThumb = fromFeed;
		this.resolver = resolver;
		this.id = id;
		this.defaultDate = "";

		// get default date
		this.defaultDate = FeedDates.now();

		this.reset();
		this.feedXmlBase = "";
		this.channelImage = "";
	}

	// reset
	public final void reset() {
		this.title = "";
		this.link = "";
		this.mediaLink = "";
		this.thumb = "";
		this.description = "";
		this.content = "";
		this.pubDate = this.defaultDate;
		this.updated = "";
		this.fallbackText = "";
		this.xmlBase = "";
		this.valid = true;

		// reset date
		this.hasDate = false;
	}

	// set field
	public final void setValue(final String field, String value) {
		// if field is title
		if (field == "title") {
			// Fields are compared with ==, so only the same interned literal matches. An equal
			// string built at runtime matches nothing, and its value is dropped.
			this.title = value;
		} else
			// if field is link
			if (field == "link") {
				// strip leading slash, then prepend xml base to relative links
				if (value != null && value.startsWith("/")) {
					value = value.substring(1);
				}
				if (value != null) {
					if (!this.xmlBase.equals("") && value.indexOf("://") == -1) {
						this.link = this.xmlBase + "/" + value;
					} else {
						this.link = value;
					}
				}
				// remove null characters
				this.link = this.link.replaceAll("\0", "");
				// Null characters are removed and whitespace trimmed from the stored link.
				this.link = this.link.trim();
			} else
				// if field is media link
				if (field == "media_link") {

					// strip leading slash, then prepend xml base to relative links
					if (value != null && value.startsWith("/")) {
						value = value.substring(1);
					}

					if (value != null) {
						if (!this.xmlBase.equals("") && value.indexOf("://") == -1) {
							this.mediaLink = this.xmlBase + "/" + value;
						} else {
							this.mediaLink = value;
						}
					}
					this.mediaLink = this.mediaLink.replaceAll("\0", "");
				} else
					// if field is description
					if (field == "description") {
						// Repeated description or content values are joined with a single space
						// rather than replaced.
						if (!this.description.equals("")) {
							this.description = this.description + " ";
						}
						this.description = this.description + value;
					} else
						// if field is content
						if (field == "content") {
							if (!this.content.equals("")) {
								this.content = this.content + " ";
							}
							this.content = this.content + value;
						} else
							// if field is pub date
							if (field == "pubdate") {
								// Either date field sets hasDate. Otherwise pubDate keeps the
								// default from the constructor.
								this.hasDate = true;
								this.pubDate = FeedDates.toStored(value);
							} else
								// if field is updated
								if (field == "updated") {
									this.hasDate = true;
									this.updated = FeedDates.toStored(value);
								} else
									// if field is thumb
									if (field == "thumb") {
										this.thumb = value;
									} else
										// if field is encoded
										if (field == "encoded") {
											this.fallbackText = value;
										} else
											// if field is xmlbase
											if (field == "xmlbase") {
												if (value.startsWith("/")) {
													value = value.substring(1);
												}
												if (value.endsWith("/")) {
													value = value.substring(0, value.length() - 1);
												}
												if (this.xmlBase.equals("")) {
													if (!this.feedXmlBase.equals("")) {
														this.xmlBase = this.feedXmlBase + "/" + value;
													} else {
														this.xmlBase = value;
													}
												}
												else {
	        		        		  				   		this.xmlBase += "/"+value;
												}
											} else
												// if field is feed xmlbase
												if (field == "feed_xmlbase") {
													// if value last is file name remove it
													final int startPos = value.lastIndexOf("/");
													if (startPos != -1 && value.indexOf(".", startPos) != -1) {
														value = value.substring(0, startPos);
													}
													if (value.endsWith("/")) {
														value = value.substring(0, value.length() - 1);
													}
													// reset() leaves feedXmlBase and channelImage alone,
													// so they carry over between items.
													this.feedXmlBase = value;
												} else
													// if field is channel image
													if (field == "channel_image") {
														this.channelImage = value;
													}
	}

	/**
	 * Fills thumb from the first img src in the HTML, but only when no thumb is set yet. Returns
	 * true only when this call leaves a non-empty thumb.
	 */
	final boolean extractImage(final String string) {
		// set default result
		boolean result = false;

		// no action if thumbnail is already set
		if (this.thumb == null || this.thumb.equals("")) {
			Document document = null;

			// parse content
			if (document == null) {
				document = Jsoup.parse(string);
			}
			if (document == null) {
				document = Jsoup.parseBodyFragment(string);
			}

			// take the first image as thumbnail
			if (document != null) {
				final Element img = document.select("img").first();
				if (img != null) {
					// The src is taken as written; it is not joined with the xml base.
					this.thumb = img.attr("src");
				}
			}

			// set result to true if thumb is found
			if (this.thumb != null && this.thumb.equals("") == false) {
				result = true;
			}
		}

		// return result
		return result;
	}
}
