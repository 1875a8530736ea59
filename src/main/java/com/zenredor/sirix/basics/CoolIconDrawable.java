/*
 * Builds a FontIconDrawable from an xml resource. It skips to the first start tag, wraps the
 * parser as an attribute set and lets the drawable's own inflate read the icon attributes from it.
 */
package com.zenredor.sirix.basics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.shamanland.fonticon.FontIconDrawable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Font icon drawable inflated from a font-icon xml resource whose glyph, colour and size can be
 * changed afterwards with setText, setTextColor and setTextSize.
 */
public class CoolIconDrawable extends FontIconDrawable {

    /**
     * Reads the root element of the xml resource, e.g. a font-icon element with text, textColor
     * and textSize attributes.
     */
    public static CoolIconDrawable inflate(Context context, int xmlId) {
        XmlResourceParser parser = context.getResources().getXml(xmlId);
        try {
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            // A document without any element throws rather than returning an empty drawable.
            if (type != XmlPullParser.START_TAG) {
                throw new IllegalArgumentException("No element in xml resource " + xmlId);
            }
            AttributeSet attrs = Xml.asAttributeSet(parser);
            CoolIconDrawable result = new CoolIconDrawable();
            result.inflate(context, attrs);
            return result;
        } catch (XmlPullParserException | IOException e) {
            // Parser and IO errors are rethrown unchecked with the resource id, and the finally
            // block closes the parser on every path, including success.
            throw new IllegalArgumentException("Cannot inflate xml resource " + xmlId, e);
        } finally {
            parser.close();
        }
    }
}
