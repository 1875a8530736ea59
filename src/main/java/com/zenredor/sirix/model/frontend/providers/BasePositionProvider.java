/*
 * Adds to a continuous position list provider a map from position id to trade link, filled from a
 * cursor of master nicknames and copied onto positions. loadSocialTradeLinks records the positions
 * and status, creates one CursorManager on first use and calls load. When the cursor is ready, the
 * map is rebuilt, and mergePositionsAndLinks sets each position's link and notifies all listeners.
 */
package com.zenredor.sirix.model.frontend.providers;

import android.content.Context;
import android.database.Cursor;

import com.zenredor.sirix.model.backend.IDataLoadService;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.content.ContentFacade;
import com.zenredor.sirix.model.content.PositionsContentFacade;
import com.zenredor.sirix.model.frontend.providers.cursormanager.CursorManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePositionProvider extends BaseContinuousListProvider<Position> {
    private CursorManager mTradeLinkCursorManager;
    /**
     * Read by the retriever when a cursor arrives, so each load uses the positions and status from
     * the latest call.
     */
    private Collection<Position> mLinkPositions;
    private PositionsContentFacade.PositionStatus mLinkStatus;
    private final Map<Long, TradeLink> mTradeLinks;
    private Context mContext;

    protected BasePositionProvider(IDataLoadService dataLoadService, Context context) {
        super(dataLoadService);

        mContext = context;
        mTradeLinks = new HashMap<>();
    }

    /**
     * The CursorManager is created only once; each call stores the positions and status that its
     * retriever reloads with.
     */
    protected void loadSocialTradeLinks(final Collection<Position> positions, final PositionsContentFacade.PositionStatus positionStatus) {
        mLinkPositions = positions;
        mLinkStatus = positionStatus;
        if (mTradeLinkCursorManager == null) {
            mTradeLinkCursorManager = new CursorManager(new CursorManager.CursorRetriever() {
                @Override
                public Cursor loadCursor() {
                    // Reads mLinkStatus when loading, not the argument captured by the first call.
                    return ContentFacade.getPositionsContentFacade().getMasterNicknamesForPositions(mContext, mLinkStatus);
                }

                @Override
                public void onCursorReady(Cursor cursor) {
                    if (cursor != null) {
                        // Cleared only for a non-null cursor. A null cursor keeps the earlier
                        // links and skips the merge.
                        mTradeLinks.clear();

                        while (cursor.moveToNext()) {
                            final TradeLink tradeLink = ContentFacade.getPositionsContentFacade().getTradeLinkFromCursor(cursor);

                            if (tradeLink != null) {
                                // Keyed by position id, so a later row for the same id replaces
                                // the earlier one.
                                mTradeLinks.put(tradeLink.getPositionID(), tradeLink);
                            }
                        }

                        mergePositionsAndLinks(mLinkPositions);
                    }
                }
            });
        }

        mTradeLinkCursorManager.load();
    }

    protected void mergePositionsAndLinks(Collection<Position> positions) {
        // An empty collection changes nothing and sends no notification.
        if (positions.size() != 0) {
            for (Position position : positions) {
                final TradeLink tradeLink = mTradeLinks.get(position.getId());

                // A position with no matching row gets null, so a link that is gone from the data
                // does not stay on the position.
                if (tradeLink != null)
                    position.setTradeLink(tradeLink);
                else
                    position.setTradeLink(null);
            }

            notifyAllData();
        }
    }
}
