package com.zenredor.sirix.model.techservices.network.parsers.crm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.parsers.TimeConverterParser;

/**
 * CrmResponseParser is the base parser that handles CRM requests.
 */
public abstract class CrmResponseParser<T> extends TimeConverterParser<T> {

    /**
     * Returns defaultValue only when the node is absent or JSON null. Any other node is always
     * converted with getAsString, so an empty string comes back as empty and not as the default.
     */
    public String getNodeAsString(final JsonObject root, final String nodeName, final String defaultValue) {
        final JsonElement node = root.get(nodeName);

        String value = defaultValue;
        if (node != null && !node.isJsonNull()) {
            value = node.getAsString();
        }

        return value;
    }

    /**
     * This is the strict variant. The node must exist and hold text that is not blank after
     * trimming, otherwise the response counts as a failed request.
     */
    public String getNodeAsString(final JsonObject root, final String nodeName) throws FailureRequestException {
        final JsonElement node = root.get(nodeName);

        String value = null;
        if (node != null && !node.isJsonNull()) {
            value = node.getAsString();
        }

        // Whitespace-only values such as "  " are rejected as well as missing ones. The failure
        // carries reason UNKNOWN because the server gave no reason of its own.
        if (value == null || value.trim().length() == 0) {
            throw new FailureRequestException(nodeName + " node cannot be null or empty", new RequestFailedInfo(RequestFailReason.UNKNOWN));
        }

        return value;
    }
}
