/*
 * Runs off the chooser's thread. It parses the history file into a local list without holding the
 * lock, merges that list into model.history under model.lock and marks the model dirty, then posts
 * the trim and re-sort to model.handler. A missing file means no history; any other read or parse
 * error is logged; in both cases the model is left untouched.
 */
package com.mivorio.dev245803.app290185;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a chooser's use history from its file (historical-record elements with activity, time
 * and weight), adds the records it doesn't hold yet, and re-sorts on the chooser's thread.
 */
final class HistoryLoader implements Runnable {
    private final ChooserModel model;

    HistoryLoader(ChooserModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        List<UsageRecord> records = new ArrayList<UsageRecord>();
        try {
            InputStream in = model.context.openFileInput(model.fileName);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                        // A missing time or weight attribute makes parseLong or parseFloat throw,
                        // and the RuntimeException catch then loads nothing at all.
                        records.add(new UsageRecord(parser.getAttributeValue(null, "activity"),
                                Long.parseLong(parser.getAttributeValue(null, "time")),
                                Float.parseFloat(parser.getAttributeValue(null, "weight"))));
                    }
                }
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            e.printStackTrace();
            return;
        }
        synchronized (model.lock) {
            for (UsageRecord record : records) {
                // contains relies on UsageRecord.equals, so records already in memory are not
                // added twice.
                if (!model.history.contains(record)) {
                    model.history.add(record);
                }
            }
            model.dirty = true;
        }
        model.handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (model.lock) {
                    // Trimming holds the lock, while sortActivities runs after the lock is
                    // released.
                    model.trimHistory();
                }
                model.sortActivities();
            }
        });
    }
}
