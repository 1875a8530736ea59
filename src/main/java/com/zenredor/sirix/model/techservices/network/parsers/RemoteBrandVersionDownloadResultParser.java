/*
 * Reads an XML reply with JDOM instead of JSON and returns the value of the first content node
 * under the root element. It returns null if the document can't be built or the root is empty. It
 * skips any JSON success check. The converter setter ignores its argument, and both conversion
 * methods return 0.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.data.ITimeConverter;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parser for getRemoteBrandFile request.
 * 
 */
public class RemoteBrandVersionDownloadResultParser implements Parser<String> {

	/** Class log tag. */
	private static final String TAG = RemoteBrandVersionDownloadResultParser.class.getSimpleName();

	@Override
	public void setTimeConverter(ITimeConverter timeConverter) {
	}

	@Override
	public String parse(Gson gson, JsonParser jsonParser, InputStream streamToParse, Charset charset)
			throws FailureRequestException {
		SAXBuilder builder = new SAXBuilder();
		// Never load external entities or DTDs referenced by the response.
		builder.setExpandEntities(false);
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Any public or system id resolves to an empty input.
				return new InputSource(new StringReader(""));
			}
		});
		Document doc = null;
		try {
			// Parse and I/O errors are swallowed and leave doc null, so callers see a null result
			// rather than a FailureRequestException.
			doc = builder.build(streamToParse);
		} catch (JDOMException | IOException e) {
		}

		if (doc == null) {
			return null;
		}

		Element rootElement = doc.getRootElement();
		List<Content> content = rootElement.getContent();

		// The result is the text of the first node, so <root>abc</root> gives abc. When the first
		// node is whitespace before a child element, that whitespace is what is returned.
		return content != null && !content.isEmpty() ? content.get(0).getValue() : null;
	}

	@Override
	public long convertToServerTime(long clientTime) {
		return 0;
	}

	@Override
	public long convertToClientTime(long serverTime) {
		return 0;
	}
}
