/*
 * Acts as an OutputStream sink that hands each piece of text found between a start tag and an end
 * tag to a listener. write runs a two-state byte matcher: before the start tag it matches against
 * the start tag and drops other bytes; after it, it matches against the end tag and buffers
 * content. When the end tag completes, both readers reset and flush turns the buffer into a
 * String, optionally wrapped in the tags, passes it on and clears the buffer. Bytes become strings
 * through the platform default charset.
 */
package com.zenredor.sirix.model.techservices.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SectionStreamReader extends OutputStream {

  private final ByteArrayReader mStartTagReader;
  private final ByteArrayReader mEndTagReader;
  private final OnSectionObtainedListener mOnSectionObtainedListener;
  private final ByteArrayOutputStream mBuffer;
  private final boolean mIsTagsIncludedToResponse;

  private boolean mIsStartTagParsed;

  public SectionStreamReader(String startTag, String endTag, OnSectionObtainedListener onSectionObtainedListener) {
    this(startTag, endTag, onSectionObtainedListener, false);
  }

  public SectionStreamReader(String startTag, String endTag, OnSectionObtainedListener onSectionObtainedListener, boolean isTagsIncludedToResponse) {
    // Both tags must be non-empty, since getCurrByte reads index zero of the tag on the first
    // write.
    mStartTagReader = new ByteArrayReader(startTag);
    mEndTagReader = new ByteArrayReader(endTag);
    mOnSectionObtainedListener = onSectionObtainedListener;
    mBuffer = new ByteArrayOutputStream();
    mIsTagsIncludedToResponse = isTagsIncludedToResponse;

    mIsStartTagParsed = false;
  }

  @Override
  public void write(int oneByte) throws IOException {
    synchronized (mBuffer) {
      byte currByte = (byte) oneByte;
      
      ByteArrayReader currTagReader;
      if (mIsStartTagParsed) {
        currTagReader = mEndTagReader;
      } else {
        currTagReader = mStartTagReader;
      }

      // Example with start tag "<a>": the bytes '<', 'a', '>' move the start reader to 3,
      // incReadPosition returns true, and later bytes are buffered.
      if (currByte == currTagReader.getCurrByte()) {
        boolean isEndReached = currTagReader.incReadPosition();
        if (isEndReached) {
          if (mIsStartTagParsed) {
            mStartTagReader.reset();
            mEndTagReader.reset();
            mIsStartTagParsed = false;
            // The readers are reset before flushing, so the next byte starts a search for a new
            // start tag.
            flush();
          } else {
            mIsStartTagParsed = true;
          }
        }

      } else {
        // Example with end tag "</a>" and content "x</b": 'x' is buffered, '<' and '/' match, then
        // 'b' fails, so "</" and then 'b' go into the buffer.
        if (currTagReader.isReadStarted()) {

          // On a mismatch that equals the tag's first byte, matching restarts at that byte instead
          // of dropping it; inside a section the partly matched bytes stay in the content.
          if (currTagReader.getByteAt(0) == currByte) {
            if (mIsStartTagParsed) {
              mBuffer.write(currTagReader.getReadBytes());
            }
            currTagReader.reset();
            write(oneByte);
            return;
          } else {
            if (mIsStartTagParsed) {
              mBuffer.write(currTagReader.getReadBytes());
            }
            currTagReader.reset();
          }
        }

        if (mIsStartTagParsed) {
          mBuffer.write(currByte);
        }
      }

    }
  }

  /**
   * A call from outside write hands the listener whatever is buffered so far, possibly an empty
   * string.
   */
  public void flush() throws IOException {
    super.flush();

    String section;
    if (mIsTagsIncludedToResponse) {
      section = mStartTagReader.toString() + mBuffer.toString() + mEndTagReader.toString();
    } else {
      section = mBuffer.toString();
    }
    mOnSectionObtainedListener.onSectionObtain(section);
    mBuffer.reset();
  }

  public void close() throws IOException {
    super.close();
    synchronized (mBuffer) {
      mBuffer.close();
    }
  }

  public interface OnSectionObtainedListener {
    void onSectionObtain(String section);
  }

  /**
   * readPosition counts how many leading bytes of the tag have matched, from 0 up to the tag
   * length.
   */
  private static class ByteArrayReader {

    byte[] byteArray;
    int readPosition;

    ByteArrayReader(byte[] byteArray) {
      this.byteArray = byteArray;
      this.readPosition = 0;
    }

    ByteArrayReader(String string) {
      this(string.getBytes());
    }

    byte getByteAt(int position) {
      return byteArray[position];
    }

    byte getCurrByte() {
      return getByteAt(readPosition);
    }

    boolean incReadPosition() {
      ++readPosition;
      // Once this returns true, position equals length and getCurrByte would index past the array,
      // so the caller resets first.
      return byteArray.length <= readPosition;
    }

    void reset() {
      readPosition = 0;
    }

    boolean isReadStarted() {
      return readPosition > 0;
    }

    /**
     * For "</a>" at position 2 this copies "</"; write calls it only after isReadStarted.
     */
    byte[] getReadBytes() {
      if (!isReadStarted()) {
        throw new IllegalStateException("Reader doesn't read any value");
      }
      byte[] readValue = new byte[readPosition];
      System.arraycopy(byteArray, 0, readValue, 0, readPosition);
      return readValue;
    }

    @Override
    public String toString() {
      return new String(byteArray);
    }
        
  }

}
