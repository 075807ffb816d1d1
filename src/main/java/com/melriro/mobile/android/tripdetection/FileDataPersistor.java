/*
 * Writes records, plain strings and trips as UTF-8 text to one file, either in the app's private
 * files directory or in the public Downloads directory. open builds the path and the stream that
 * every persist call and close then use. Each record becomes one comma-separated line, and
 * persist(String) adds a line separator after whatever it writes.
 */
package com.melriro.mobile.android.tripdetection;

import android.content.Context;
import android.os.Environment;

import com.norsatia.android.provider.Recordable;
import com.melriro.mobile.android.common.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

class FileDataPersistor implements DataPersistor {
    private static final Logger log = LogKt.getLog();

    /**
     * A format specifier, not a literal newline: String.format turns it into the platform line
     * separator.
     */
    private static final String LINE_BREAK = "%n";
    private static final Charset CHARSET = Charset.forName("UTF-8");

    public final static int MODE_PRIVATE = 0;
    public final static int MODE_PUBLIC = 1;

    private int mMode = MODE_PRIVATE; //default
    private final Context mContext;
    private String mFilePath;
    /**
     * Null until open runs, so open must come before persist and close.
     */
    FileOutputStream mOutputStream;

    public FileDataPersistor(Context context) {
        mContext = context;
    }

    public FileDataPersistor(Context context, int mode) {
        mContext = context;
        mMode = mode;
    }

    @Override
    public void open(String filename) throws FileNotFoundException {
        // Any mode other than MODE_PUBLIC writes to the private files directory.
        if (mMode == MODE_PUBLIC)
            mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + filename;
        else
            mFilePath = mContext.getFilesDir() + "/" + filename;
        log.d("Persistor| Opening file " + mFilePath);
        // This FileOutputStream constructor truncates an existing file at the path instead of
        // appending to it.
        mOutputStream = new FileOutputStream(new File(mFilePath));
    }

    @Override
    public void persist(Recordable rec) throws IOException {
        persist(recordableToString(rec));
    }

    @Override
    public void persist(String string) throws IOException {
        string += String.format(Locale.US, LINE_BREAK);
        mOutputStream.write(string.getBytes(CHARSET));
    }

    @Override
    public void persist(Trip trip) throws IOException {
        StringBuilder sb = new StringBuilder();
        // All record lines are joined and written in one call, followed by one extra line
        // separator.
        for (Recordable rec : trip.getRecords()) {
            sb.append(recordableToString(rec));
        }
        persist(sb.toString());
    }

    @Override
    public void close() throws IOException {
        mOutputStream.close();
    }

    private String recordableToString(Recordable rec) {
        // With type 3, timestamp 1500 and payload x, the line is 3,1500,x. A zero timestamp with a
        // payload is dropped, giving 3,x. A null payload gives type and timestamp, even when the
        // timestamp is zero.
        if (rec.getPayload() != null) {
            if (rec.getTimestamp() != 0)
                return String.format(Locale.US, "%d,%d,%s" + LINE_BREAK, rec.getRecordType(), rec.getTimestamp(), rec.getPayload());
            else
                return String.format(Locale.US, "%d,%s" + LINE_BREAK, rec.getRecordType(), rec.getPayload());
        } else {
            return String.format(Locale.US, "%d,%d" + LINE_BREAK, rec.getRecordType(), rec.getTimestamp());
        }
    }

    public String getFilePath() {
        return mFilePath;
    }
}
