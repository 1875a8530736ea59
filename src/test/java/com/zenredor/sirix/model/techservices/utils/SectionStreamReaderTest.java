/*
 * Feeds text byte by byte into a SectionStreamReader set up with the rate stream's start and end
 * tags. Each finished section reaches the list through the callback. The tests cover bytes outside
 * any section, an end tag that only partly matches, and a start tag preceded by its own first
 * byte, with the tags either dropped or kept.
 */
package com.zenredor.sirix.model.techservices.utils;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rate stream is cut into messages by this reader, as RatesRunnable sets it up. */
public class SectionStreamReaderTest {

    /**
     * Filled by the reader's callback, in the order the sections end.
     */
    private final List<String> sections = new ArrayList<>();

    private SectionStreamReader reader(boolean withTags) {
        // withTags decides whether each emitted section includes its start and end tags.
        return new SectionStreamReader("|MessageStart|", "|MessageEnd|", sections::add, withTags);
    }

    private static void write(SectionStreamReader reader, String text) throws IOException {
        // One byte per write, as a stream delivers them; a multi-byte UTF-8 character would be
        // split across calls.
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            reader.write(b);
        }
    }

    @Test
    public void splitsMessagesAndSkipsBytesBetweenThem() throws IOException {
        SectionStreamReader reader = reader(false);
        write(reader, "noise|MessageStart|EURUSD;1.1|MessageEnd|  |MessageStart|GBPUSD;1.3|MessageEnd|");
        assertEquals(2, sections.size());
        assertEquals("EURUSD;1.1", sections.get(0));
        assertEquals("GBPUSD;1.3", sections.get(1));
    }

    @Test
    public void keepsPartlyMatchedEndTagInsideTheSection() throws IOException {
        SectionStreamReader reader = reader(false);
        write(reader, "|MessageStart|a|Mess|b|MessageEnd|");
        assertEquals("a|Mess|b", sections.get(0));
    }

    @Test
    public void restartsMatchingOnTheTagsFirstByteAndCanKeepTheTags() throws IOException {
        SectionStreamReader reader = reader(true);
        // The first '|' starts a match that fails at the second '|'. That byte must start the tag
        // match again, or the section is lost.
        write(reader, "||MessageStart|x|MessageEnd|");
        assertEquals("|MessageStart|x|MessageEnd|", sections.get(0));
    }
}
