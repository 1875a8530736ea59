/*
 * Buffers bytes until a newline, then emits the buffered line as one debug entry. write and flush
 * share the buffer under the object's lock.
 */
package com.zenredor.sirix.model.techservices.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Writes what it is given to the Android log, one log line per text line, under the given tag;
 * an unfinished last line is logged on flush or close.
 */
public class AndroidLogStream extends OutputStream {

    private final String mTag;
    private final ByteArrayOutputStream mLine = new ByteArrayOutputStream();

    public AndroidLogStream(String tag) {
        mTag = tag;
    }

    @Override
    public synchronized void write(int b) {
        // The newline itself is never logged; a "\r" before it stays in the line.
        if (b == '\n') {
            flush();
        } else {
            mLine.write(b);
        }
    }

    @Override
    public synchronized void flush() {
        // An empty buffer logs nothing, so blank lines and repeated flushes produce no entries.
        if (mLine.size() > 0) {
            Log.d(mTag, new String(mLine.toByteArray(), Charset.forName("UTF-8")));
            mLine.reset();
        }
    }

    @Override
    public void close() {
        flush();
    }
}
