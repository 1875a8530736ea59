/*
 * Describes a GET request for a named remote configuration, with the caller supplying the parser.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.techservices.network.parsers.RemoteBrandDownloadResultParser;

public class RemoteBrandDownloadRequestDescriptor extends RequestDescriptor<String> {
    private final String m_configName;

    public RemoteBrandDownloadRequestDescriptor(RemoteBrandDownloadResultParser parser,String configName) {
        super(parser, Method.GET);
        m_configName = configName;
    }

    @Override
    public String getUrl() {
        return "/Api/GetConfig";
    }

    @Override
    protected String getPayload() {
        // On the GET path this string is the query after ?, so it needs no trailing & and gets no
        // time fields, and the config name is not URL-encoded.
        return "configName=" + m_configName + "&platform=android";
    }
}
