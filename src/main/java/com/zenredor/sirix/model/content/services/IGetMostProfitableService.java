/*
 * Contract for requesting the most profitable entries of a time frame, up to a limit.
 */
package com.zenredor.sirix.model.content.services;

import com.zenredor.sirix.model.backend.data.social.TimeFrame;

public interface IGetMostProfitableService {
    void retrieveMostProfitable(TimeFrame timeFrame, int limit);
}
