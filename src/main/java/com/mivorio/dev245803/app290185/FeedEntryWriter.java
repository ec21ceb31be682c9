package com.mivorio.dev245803.app290185;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.jsoup.Jsoup;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class FeedEntryWriter extends Rule {
	final RSSEntryElementBuilder parent;

	FeedEntryWriter(RSSEntryElementBuilder outerClass, RuleType type, String pattern, String... attributes) {
		super(type, pattern, attributes);
		parent = outerClass;
	}

	/**
	 * When isStartTag is true the item is only released; otherwise a complete item is normalized
	 * and inserted as one entries row.
	 */
	@Override
	public final void handleTag(boolean isStartTag, Object o) {
		FeedItem item = (FeedItem)o;

		if (isStartTag) {
			item.reset();
		} else {
			if (item.valid) {
				ContentValues values = new ContentValues();

				// An empty description and an empty content both borrow fallbackText, so an item
				// with only that text still gets a summary.
				if ((item.description == null || item.description.equals("")) && item.fallbackText != null && !item.fallbackText.equals("")) {
					item.description = item.fallbackText;
				}

				if ((item.content == null || item.content.equals("")) && item.fallbackText != null && !item.fallbackText.equals("")) {
					item.content = item.fallbackText;
				}

				// A pubDate still equal to defaultDate counts as missing: updated replaces it
				// if present, otherwise has_date is stored false.
				if (item.pubDate.equals(item.defaultDate)) {
					if (item.updated == null || item.updated.equals("")) {
						item.hasDate = false;
					} else {
						item.pubDate = item.updated;
						item.hasDate = true;
					}
				} else {
					item.hasDate = true;
				}

				// Thumbnail order is the explicit thumb, then mediaLink, then channelImage only
				// when none of the three texts holds an image per extractImage.
				if (item.wantsThumb && (item.thumb == null || item.thumb.equals(""))) {
					item.thumb = item.mediaLink;
				}

				if (item.wantsThumb && (item.thumb == null || item.thumb.equals("")) && !item.extractImage(item.description) && !item.extractImage(item.content) && !item.extractImage(item.fallbackText)) {
					item.thumb = item.channelImage;
				}

				values.put("title", item.title);
				values.put("link", item.link);
				values.put("media_link", item.mediaLink);
				values.put("description", item.description);
				values.put("content", item.content);
				values.put("channel_id", Long.valueOf(item.id));
				values.put("pubdate", item.pubDate);
				values.put("updated", item.updated);
				values.put("thumb", item.thumb);

				// Use the description as summary, falling back to the content
				String summary = item.description;
				String tempEntry = item.content;
				if (summary == null || summary.equals("")) {
					summary = tempEntry;
				}

				// Extract text from summary
				org.jsoup.nodes.Document d = Jsoup.parse(summary);

				if (d == null) {
					d = Jsoup.parseBodyFragment(summary);
				}

				if (d != null) {
					// The summary keeps only the body's visible text, without markup, before it is
					// cut to 300 characters.
					summary = d.body().text();
				}

				// Create a 300 character or less summary
				if (summary.length() > 300) {
					summary = summary.substring(0, 300);
				}

				values.put("summary", summary);

				values.put("has_date", item.hasDate);

				// Process thumbnail
				Bitmap thumbBitmap = null;
				if (item.wantsThumb && item.thumb != null && !item.thumb.equals("")) {

					try {
						InputStream instr = (InputStream)new URL(item.thumb).getContent();
						BufferedInputStream bufferedStream = new BufferedInputStream(instr, 4096);

						BitmapFactory.Options options = new BitmapFactory.Options();
						// The first pass reads only the bounds and consumes the stream, so the URL
						// is fetched a second time for the real decode.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(new BitmapStreamWrapper(bufferedStream), null, options);

						// outWidth and outHeight stay -1 when the bounds cannot be read; options
						// then becomes null and the second decode uses defaults.
						if (options.outWidth == -1 || options.outHeight == -1) {
							options = null;
						} else {

							boolean portrait = true;
							// The side farther from 100 drives the scale. For example, 800x600 is
							// over 40000 pixels, width gives 800/100 = 8, a power of two, so
							// inSampleSize 8 decodes about 100x75.
							if (Math.abs(options.outHeight - 100) < Math.abs(options.outWidth - 100)) {
								portrait = false;
							}

							final int MAXPIXELS = 200 * 200;
							if (options.outHeight * options.outWidth > MAXPIXELS) {
								options.inSampleSize = (int)Math.pow(2d, Math.floor(Math.log(portrait ? (options.outHeight / 100) : (options.outWidth / 100)) / Math.log(2)));
							}

							options.inJustDecodeBounds = false;
						}

						bufferedStream.close();
						if (instr != null) {
							instr.close();
						}

						// Create an input stream object from the url
						instr = (InputStream)new URL(item.thumb).getContent();

						bufferedStream = new BufferedInputStream(instr, 4096);

						// Create a bitmap from the url input stream
						thumbBitmap = BitmapFactory.decodeStream(new BitmapStreamWrapper(bufferedStream), null, options);

						// Images that cannot be decoded get an empty thumb
						if (thumbBitmap == null) {
							values.put("thumb", "");
						}

						bufferedStream.close();
						if (instr != null) {
							instr.close();
						}
					} catch (Exception exc) {
						// Any fetch or decode failure stores an empty thumb and still inserts the
						// entry.
						values.put("thumb", "");
					}
				}

				// The row is inserted first because the bitmap is written to a stream opened on
				// the new row's URI.
				Uri entry = item.resolver.insert(RSSEntryColumns.ENTRIES_URI, values);

				if (thumbBitmap != null) {
					try {
						OutputStream out = item.resolver.openOutputStream(entry, "w");
						// Saved as JPEG at quality 50; if the write fails, the inserted row stays
						// without image data.
						thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
						out.flush();
						out.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

}
