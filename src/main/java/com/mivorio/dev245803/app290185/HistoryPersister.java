/*
 * Copies model.history under model.lock, then writes that copy without the lock as a UTF-8 XML
 * document of historical-record elements with activity, time and weight attributes. The file is
 * replaced in private mode; an IOException is logged and the write is abandoned.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Writes a copy of a chooser's use history to its file, in the form HistoryLoader reads. */
final class HistoryPersister implements Runnable {
    private final ChooserModel model;

    HistoryPersister(ChooserModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        List<UsageRecord> records;
        synchronized (model.lock) {
            // Because the copy is taken under the lock, other threads can change the history while
            // the file is being written.
            records = new ArrayList<UsageRecord>(model.history);
        }
        try {
            OutputStream out = model.context.openFileOutput(model.fileName, Context.MODE_PRIVATE);
            try {
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(out, "UTF-8");
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "historical-records");
                for (UsageRecord record : records) {
                    serializer.startTag(null, "historical-record");
                    // flattenToString gives the component's text form, the string that
                    // HistoryLoader later hands back to UsageRecord.
                    serializer.attribute(null, "activity", record.componentName.flattenToString());
                    serializer.attribute(null, "time", String.valueOf(record.time));
                    serializer.attribute(null, "weight", String.valueOf(record.weight));
                    serializer.endTag(null, "historical-record");
                }
                serializer.endTag(null, "historical-records");
                serializer.endDocument();
            } finally {
                // The stream is closed even when serializing throws.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
