package com.zenredor.sirix.model.content.services;

/**
 * Service responsible for downloading remote brand xml from the server
 */
public interface IRemoteBrandDownloadService {

    /**
     * Requests remote brand xml download from the server
     */
    void requestDownloadRemoteBrandXml();
}
