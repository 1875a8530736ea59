/*
 * Before an update, notices a single position row whose tradeLinkType goes from LINKED to
 * UNLINKED, rebuilds a Position from the row's old values and sends it to the unlink service. The
 * conversion helpers turn stored columns back into model objects: numeric columns into BigDecimal,
 * times into Calendar, and the link columns into a TradeLink that is attached only when the row
 * has a link type.
 */
package com.zenredor.sirix.model.content.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zenredor.sirix.common.CommonUtils;
import com.zenredor.sirix.model.backend.data.Position;
import com.zenredor.sirix.model.backend.data.social.TradeLink;
import com.zenredor.sirix.model.backend.data.social.TradeLinkType;
import com.zenredor.sirix.model.content.services.ApiServiceHelper;
import com.zenredor.sirix.model.content.services.IUnlinkTradeService;
import com.zenredor.sirix.model.content.services.UnlinkTradeService;

import java.math.BigDecimal;
import java.util.Calendar;

import com.zenredor.sirix.model.BuildConfig;

import veldedor.core.Global;

public class BeforeUnlinkPositionListener implements BeforeUpdateListener {

    @Override
    public void onBeforeUpdate(Context context, Uri uri, ContentValues[] oldValues, ContentValues newValues, String selection, String[] selectionArgs) {

        // Requires exactly one old row; empty or multi-row updates are ignored.
        if (oldValues != null && oldValues.length == 1) {
            ContentValues oldContentValues = oldValues[0];

            if (isPositionNeedsUnlinking(oldContentValues, newValues)) {

                unlinkPosition(oldContentValues);
            }
        }
    }

    /**
     * Link types are stored as enum ordinals. The get(...) null checks come first, so getAsInteger
     * never unboxes a missing value. An update that leaves tradeLinkType out of newValues never
     * unlinks.
     */
    private static boolean isPositionNeedsUnlinking(ContentValues oldValues, ContentValues newValues) {
        return oldValues.get("tradeLinkType") != null &&
                oldValues.getAsInteger("tradeLinkType") == TradeLinkType.LINKED.ordinal() &&
                newValues.get("tradeLinkType") != null &&
                newValues.getAsInteger("tradeLinkType") == TradeLinkType.UNLINKED.ordinal();
    }

    /**
     * Uses the global application context, not the callback's context, to obtain the service
     * client.
     */
    private static void unlinkPosition(ContentValues contentValues) {
        IUnlinkTradeService service = ApiServiceHelper.getServiceClient(Global.getContext(), UnlinkTradeService.class);
        Position position = getPositionFromContentValues(contentValues);
        service.unlinkPosition(position);
    }

    /**
     * Builds the Position from the pre-update values, so the service sees the position as it was
     * while it was linked. openTime is required because its value is unboxed straight into
     * setTimeInMillis. closeTime is optional, and when it is absent the close time stays unset.
     */
    private static Position getPositionFromContentValues(ContentValues contentValues) {

        Position position = new Position();

        position.setId(contentValues.getAsLong("id"));
        position.setAction(contentValues.getAsInteger("action"));
        position.setInstrumentName(contentValues.getAsString("instrumentName"));
        position.setAmount(bigDecimalFromContentValues(contentValues, "amount"));
        position.setProfit(bigDecimalFromContentValues(contentValues, "profit"));
        position.setStopLoss(bigDecimalFromContentValues(contentValues, "stopLoss"));
        position.setTakeProfit(bigDecimalFromContentValues(contentValues, "takeProfit"));
        position.setOpenRate(bigDecimalFromContentValues(contentValues, "openRate"));
        position.setOpenRateFormatted(contentValues.getAsString("openRateFormatted"));

        Calendar calendar = CommonUtils.getCalendar();
        calendar.setTimeInMillis(contentValues.getAsLong("openTime"));
        position.setOpenTime(calendar);

        position.setCloseRate(bigDecimalFromContentValues(contentValues, "closeRate"));
        position.setCloseRateFormatted(contentValues.getAsString("closeRateFormatted"));

        Long closedTimeMilSec = contentValues.getAsLong("closeTime");

        if (closedTimeMilSec != null) {
            calendar = CommonUtils.getCalendar();
            calendar.setTimeInMillis(closedTimeMilSec);
            position.setCloseTime(calendar);
        }

        position.setSwap(bigDecimalFromContentValues(contentValues, "swap"));
        position.setCommission(bigDecimalFromContentValues(contentValues, "commission"));


        // getAsString turns the stored ordinal into text, so any stored link type, including 0,
        // counts as non-empty.
        if (!TextUtils.isEmpty(contentValues.getAsString("tradeLinkType"))) {
            TradeLink tradeLink = getTradeLinkFromContentValues(contentValues);
            position.setTradeLink(tradeLink);
        }

        position.setStopLossRateLimit(bigDecimalFromContentValues(contentValues, "SLRateLimit"));

        return position;
    }

    /**
     * Reads the column as text and parses it, so stored numbers and numeric strings both work:
     * "1.25" gives 1.25. A missing column or unparsable text such as "abc" gives null, and the
     * parse error is logged only in snapshot builds.
     */
    public static BigDecimal bigDecimalFromContentValues(ContentValues contentValues, String columnName) {
        String value = contentValues.getAsString(columnName);
        if (value != null) {
            try {
                return new BigDecimal(value);
            } catch (NumberFormatException e) {
                if (BuildConfig.SNAPSHOT) Log.e(BeforeUnlinkPositionListener.class.getSimpleName(), e.toString());
            }
        }
        return null;
    }

    /**
     * _id becomes the local id and id the position id, both read from the same position row as the
     * other link columns.
     */
    public static TradeLink getTradeLinkFromContentValues(ContentValues contentValues) {
        TradeLink tradeLink = new TradeLink();

        tradeLink.setLocalId(contentValues.getAsLong("_id"));
        tradeLink.setPositionID(contentValues.getAsLong("id"));
        tradeLink.setMasterNickname(contentValues.getAsString("masterNickname"));
        tradeLink.setTradeLinkType(contentValues.getAsInteger("tradeLinkType"));
        tradeLink.setMasterStopLossRate(bigDecimalFromContentValues(contentValues, "masterStopLossRate"));
        tradeLink.setMasterTakeProfitRate(bigDecimalFromContentValues(contentValues, "masterTakeProfitRate"));
        tradeLink.setGuruNickname(contentValues.getAsString("guruNickname"));

        tradeLink.setMasterAvatar(contentValues.getAsString("masterAvatar"));

        return tradeLink;
    }
}
