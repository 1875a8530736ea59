/*
 * Describes a GET request for the version of a named remote configuration, parsed by a
 * caller-supplied RemoteBrandVersionDownloadResultParser.
 */
package com.zenredor.sirix.model.techservices.network.requests;

import com.zenredor.sirix.model.techservices.network.parsers.RemoteBrandVersionDownloadResultParser;

public class RemoteBrandVersionDownloadRequestDescriptor extends RequestDescriptor<String> {
    private final String m_configName;

    public RemoteBrandVersionDownloadRequestDescriptor(RemoteBrandVersionDownloadResultParser parser,String configName) {
        super(parser, Method.GET);
		m_configName = configName;
    }

    @Override
    public String getUrl() {
        return "/Api/GetVersion";
    }

    @Override
    protected String getPayload() {
        // Example: config name x gives the query configName=x&platform=android, with no time
        // fields added on the GET path.
        return "configName=" + m_configName + "&platform=android";
    }
}
