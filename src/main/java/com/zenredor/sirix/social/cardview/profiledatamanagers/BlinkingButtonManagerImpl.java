/*
 * Drives the blinking and enabled state of a social card's copy and watch buttons from server
 * responses that arrive as cursors. onCopyButtonClicked starts the action button blinking and
 * marks a pending copy. Each onServerResponse call reads flags and the copy type from the cursor's
 * first row, runs at most one branch, and then stores the new copy type. The fields carry state
 * between calls, so each response is compared with the one before it.
 */
package com.zenredor.sirix.social.cardview.profiledatamanagers;

import android.database.Cursor;

import com.zenredor.sirix.model.backend.data.social.CopyType;
import com.zenredor.sirix.social.cardview.cardviews.SocialCardView;

public class BlinkingButtonManagerImpl implements BlinkingButtonManager{
    private static final String LOG_TAG = BlinkingButtonManagerImpl.class.getSimpleName();

    private final SocialCardView mSocialCardView;

    /**
     * Set by onCopyButtonClicked and cleared only by the status-change branch;
     * isCopiedForTheFirstTime requires it.
     */
    private boolean mIsCopyButtonClicked;
    /**
     * Copy type from the previous response; null before any response or when the cursor had no
     * copyType column.
     */
    private CopyType mCopyType;
    /**
     * Set when a watch or unwatch start is reported, so the status-change branch can run while
     * mCopyType is still null.
     */
    private boolean mIsStartWatchingOrUnwatchingOperation;

    public BlinkingButtonManagerImpl(SocialCardView socialCardView) {
        mSocialCardView = socialCardView;
    }

    @Override
    public void onServerResponse(Cursor cursor) {
        writeLog("Copy status: " + mCopyType + ", new status: " + getCopyType(cursor) + ", error status: " + getServerResponseStatus(cursor));

        // This branch needs an earlier known state plus either a changed copy type or
        // server_error_status equal to 1. Example: stored COPY_BY_FIX_LOTS and new null count as a
        // change, so both buttons stop blinking and copying is re-enabled.
        if((mCopyType != null || mIsStartWatchingOrUnwatchingOperation) && (isCopyStatusChanged(cursor) || getServerResponseStatus(cursor) == 1)){
            writeLog("Copy status changed");
            mSocialCardView.stopBlinkingActionButton();
            mSocialCardView.stopBlinkingWatchButton();
            mSocialCardView.enableCopyButton();
            mIsCopyButtonClicked = false;
            mIsStartWatchingOrUnwatchingOperation = false;

        } else if (isStartUncopying(cursor)) {
            writeLog("Start uncopying");
            mSocialCardView.startBlinkingActionButton();

        } else if (isCopiedForTheFirstTime(cursor)) {
            writeLog("Copied for the first time.");
            mSocialCardView.stopBlinkingActionButton();

        } else if (isStartWatching(cursor) || isStartUnwatching(cursor)) {
            writeLog("Start watching");
            mIsStartWatchingOrUnwatchingOperation = true;
            mSocialCardView.startBlinkingWatchingButton();
            mSocialCardView.disableCopyButton();
        }

        // Stored even when no branch matched, so the next response is compared with this one.
        mCopyType = getCopyType(cursor);
    }

    private boolean isStartUncopying(Cursor cursor) {
        int startUncopyingColumnIndex = cursor.getColumnIndex("start_uncopying_master");

        // A missing column or an empty cursor counts as false; moves the cursor to its first row.
        return startUncopyingColumnIndex != -1 && cursor.moveToFirst() && cursor.getInt(startUncopyingColumnIndex) == 1;
    }

    private boolean isCopiedForTheFirstTime(Cursor cursor) {
        // Example: after a click, a response with COPY_BY_FIX_LOTS while mCopyType is null and no
        // watch is open skips the first branch and lands here.
        return mIsCopyButtonClicked && mCopyType == null && (getCopyType(cursor) == CopyType.COPY_BY_MARGINAL_LOCATION || getCopyType(cursor) == CopyType.COPY_BY_FIX_LOTS);
    }

    private boolean isStartWatching(Cursor cursor) {
        int startWatchingColumnIndex = cursor.getColumnIndex("start_watching_master");

        return startWatchingColumnIndex != -1 && cursor.moveToFirst() && cursor.getInt(startWatchingColumnIndex) == 1;
    }

    private boolean isStartUnwatching(Cursor cursor) {
        int startUnwatchingColumnIndex = cursor.getColumnIndex("start_unwatching_master");

        return startUnwatchingColumnIndex != -1 && cursor.moveToFirst() && cursor.getInt(startUnwatchingColumnIndex) == 1;
    }

    @Override
    public void onCopyButtonClicked() {
        mIsCopyButtonClicked = true;
        mSocialCardView.startBlinkingActionButton();
    }

    private boolean isCopyStatusChanged(Cursor cursor) {
        CopyType copyType = getCopyType(cursor);

        return mCopyType != copyType;
    }

    private int getServerResponseStatus(Cursor cursor) {
        int serverErrorStatusColumnIndex = cursor.getColumnIndex("server_error_status");

        // A missing column or an empty cursor gives -1, so only an explicit 1 counts as an error.
        return serverErrorStatusColumnIndex != -1 && cursor.moveToFirst() ? cursor.getInt(serverErrorStatusColumnIndex) : -1;
    }

    private CopyType getCopyType(Cursor cursor) {
        int copyTypeColumnIndex = cursor.getColumnIndex("copyType");

        // A missing column or an empty cursor gives null, which isCopyStatusChanged compares like
        // any other value.
        return copyTypeColumnIndex != -1 && cursor.moveToFirst() ? CopyType.getByTypeValue(cursor.getInt(copyTypeColumnIndex)) : null;
    }

    private void writeLog(String message) {
    }
}
