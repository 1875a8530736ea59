/*
 * Groups a batch of social events with the trade links that go with them. The class has no
 * setters, so an instance made only with the no-argument constructor returns null from both
 * getters.
 */
package com.zenredor.sirix.model.backend.rawdata.social;

import java.util.List;

public class RawSocialStream {

  private List<RawSocialEvent> mStreamUpdate;
  private List<RawTradeLink> mTradesLiks;

  public RawSocialStream() {
  }

  public List<RawSocialEvent> getStreamUpdate() {
    return mStreamUpdate;
  }

  public List<RawTradeLink> getTradeLinks() {
    return mTradesLiks;
  }

  @Override
public String toString() {
    final StringBuffer sb = new StringBuffer("RawSocialStream{");
    sb.append("mStreamUpdate=").append(mStreamUpdate);
    sb.append(", mTradeLinks=").append(mTradesLiks);
    sb.append('}');
    return sb.toString();
  }
}
