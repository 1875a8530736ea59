/*
 * Serves the users table as a content provider and keeps a cache-directory store of avatar images
 * beside it. URIs are matched to either the plain users table or a cross-join that adds a masters
 * count to each row. Inserts are refused for an existing nickname unless the values carry the
 * READY state. Bulk inserts on the users path become update-by-nickname with an insert fallback.
 * The call() entry point reads and writes avatar files and notifies observers after a save.
 * onCreate registers the listeners that the base provider's update and insert hooks use.
 */
package com.zenredor.sirix.model.content.providers;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.zenredor.sirix.brand.Brand;
import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.UsersContentFacade;
import com.zenredor.sirix.model.content.listeners.AfterUserDownloadedListener;
import com.zenredor.sirix.model.content.listeners.BeforeRemoveFollowerListener;
import com.zenredor.sirix.model.content.listeners.BeforeUpdateFollowerListener;
import com.zenredor.sirix.model.content.listeners.SocialModeEnabledListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UsersContentProvider extends DatabaseContentProvider {

    /**
     * Bundle keys used by call(): AVATAR_NAME carries the cache file name in the request, and
     * AVATAR_BYTES carries the image bytes in either direction.
     */
    public static final String AVATAR_BYTES = "avatarBytes";
    public static final String AVATAR_NAME = "avatarName";
    /**
     * Method names recognised by call(); any other name is passed to the base provider.
     */
    public static final String LOAD_AVATAR_METHOD = "loadAvatar";
    public static final String SAVE_AVATAR_METHOD = "saveAvatar";
    public static final String USER_TABLE = "users";

    /**
     * The authority is prefixed with Brand.getApplicationId(), so every URI built below changes
     * with the application id.
     */
    private final static String AUTHORITY = Brand.getApplicationId() + ".model.content.providers.UsersContentProvider";

    /**
     * USER_URI has the path USERS_PATH, so sUriMatcher resolves it to USERS_TYPE.
     */
    public final static Uri USER_URI = Uri.parse("content://" + AUTHORITY + "/" + USER_TABLE);

    private final static String USERS_PATH = "users";
    private final static String USER_SOCIAL_MODE_AND_MASTERS_PATH = "users/socialModeAndMasters";

    /**
     * Match codes returned by sUriMatcher. A URI matching neither path gives UriMatcher.NO_MATCH,
     * which getTableName treats as the plain users table and onBulkInsert passes to the base
     * provider.
     */
    private final static int USERS_TYPE = 0;
    private final static int USER_SOCIAL_MODE_AND_MASTERS_TYPE = 1;

    /**
     * Queries on this URI read the cross-join chosen in getTableName, so each user row comes back
     * with an extra mastersCount column.
     */
    public final static Uri USER_SOCIAL_MODE_AND_MASTERS_URI = Uri.parse("content://" + AUTHORITY + "/" + USER_SOCIAL_MODE_AND_MASTERS_PATH);

    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String LOG_TAG;

    static {
        sUriMatcher.addURI(AUTHORITY, USERS_PATH, USERS_TYPE);
        sUriMatcher.addURI(AUTHORITY, USER_SOCIAL_MODE_AND_MASTERS_PATH, USER_SOCIAL_MODE_AND_MASTERS_TYPE);
        LOG_TAG = UsersContentProvider.class.getSimpleName();
    }

    @Override
    public boolean onCreate() {
        // The listeners are added only after super.onCreate(), and AfterUserDownloadedListener is
        // built with the helper returned by getHelper().
        super.onCreate();

        addAfterUpdateListener(new AfterUserDownloadedListener(getHelper()));
        // One SocialModeEnabledListener instance is registered for both the after-update and
        // after-insert hooks, so inserted and updated rows reach the same object.
        SocialModeEnabledListener socialModeEnabledListener = new SocialModeEnabledListener();
        addAfterUpdateListener(socialModeEnabledListener);
        addAfterInsertListener(socialModeEnabledListener);
		// The two before-update listeners are added in this order: follower removal first, then
		// follower update.
		addBeforeUpdateListener(new BeforeRemoveFollowerListener());
		addBeforeUpdateListener(new BeforeUpdateFollowerListener());

        return true;
    }

    /**
     * This selection and getSelectionArgs form a pair that updateUser uses to address one row by
     * nickname. The single argument comes from the "nickname" entry of the same ContentValues,
     * which getAsString returns as null when absent.
     */
    public static String getSelection() {
        return "nickname=?";
    }

    public static String[] getSelectionArgs(ContentValues contentValues) {
        String nickname = contentValues.getAsString("nickname");
        return new String[]{nickname};
    }

    public static void createTable(SQLiteDatabase db) {
        // Columns are appended one at a time to the script opened for USER_TABLE. Money and ratio
        // figures are stored as TEXT, flags and counts as INTEGER, and breakdowns and friend lists
        // as BLOB. Each breakdown BLOB has a matching loaded-flag INTEGER column.
        StringBuilder createStatement = beginCreateTableScript(USER_TABLE);
        createStatement = appendColumn(createStatement, "nickname", "TEXT");
        createStatement = appendColumn(createStatement, "isEnabled", "INTEGER");
        createStatement = appendColumn(createStatement, "avatar", "TEXT");
        createStatement = appendColumn(createStatement, "country", "TEXT");
        createStatement = appendColumn(createStatement, "joinDate", "INTEGER");
        createStatement = appendColumn(createStatement, "metaJoinDate", "INTEGER");
        createStatement = appendColumn(createStatement, "proficiencyLevel", "INTEGER");
        createStatement = appendColumn(createStatement, "riskLevel", "TEXT");
        createStatement = appendColumn(createStatement, "personalDescription", "TEXT");
        createStatement = appendColumn(createStatement, "strategyDescription", "TEXT");
        createStatement = appendColumn(createStatement, "isCopyAllowed", "INTEGER");
        createStatement = appendColumn(createStatement, "isMe", "INTEGER");
        createStatement = appendColumn(createStatement, "IS_TRADER_MASTER", "INTEGER");
        createStatement = appendColumn(createStatement, "friendRelationshipType", "INTEGER");
        createStatement = appendColumn(createStatement, "amount", "TEXT");
        createStatement = appendColumn(createStatement, "defaultEquityAllocationAmount", "TEXT");
        createStatement = appendColumn(createStatement, "minimumEquityAllocationAmount", "TEXT");
        createStatement = appendColumn(createStatement, "maximumCopyByFixedLotAmount", "TEXT");
        createStatement = appendColumn(createStatement, "copyType", "INTEGER");
        createStatement = appendColumn(createStatement, "followersCount", "INTEGER");
        createStatement = appendColumn(createStatement, "copiersCount", "INTEGER");
        createStatement = appendColumn(createStatement, "rank", "TEXT");
        createStatement = appendColumn(createStatement, "monthlyCumulativePnl", "TEXT");
        createStatement = appendColumn(createStatement, "monthlySuccessRate", "TEXT");
        createStatement = appendColumn(createStatement, "profit", "TEXT");
        createStatement = appendColumn(createStatement, "exploreList", "INTEGER");
        createStatement = appendColumn(createStatement, "randomValue", "REAL");
        createStatement = appendColumn(createStatement, "oneMonthWinRatio", "TEXT");
        createStatement = appendColumn(createStatement, "oneMonthMaxSingleTradeProfit", "TEXT");
        createStatement = appendColumn(createStatement, "oneMonthAvgDailyReturn", "TEXT");
        createStatement = appendColumn(createStatement, "oneMonthPlBreakdown", "BLOB");
        createStatement = appendColumn(createStatement, "oneMonthPlBreakdownLoaded", "INTEGER");
        createStatement = appendColumn(createStatement, "oneMonthCumulativePnl", "TEXT");
        createStatement = appendColumn(createStatement, "sixMonthWinRatio", "TEXT");
        createStatement = appendColumn(createStatement, "sixMonthMaxSingleTradeProfit", "TEXT");
        createStatement = appendColumn(createStatement, "sixMonthAvgDailyReturn", "TEXT");
        createStatement = appendColumn(createStatement, "sixMonthPlBreakdown", "BLOB");
        createStatement = appendColumn(createStatement, "sixMonthCumulativePnl", "TEXT");
        createStatement = appendColumn(createStatement, "yearlyCumulativePnl", "TEXT");
        createStatement = appendColumn(createStatement, "yearlyWinRatio", "TEXT");
        createStatement = appendColumn(createStatement, "yearlyMaxSingleTradeProfit", "TEXT");
        createStatement = appendColumn(createStatement, "yearlyMaxSingleTradeLoss", "TEXT");
        createStatement = appendColumn(createStatement, "yearlyAvgDailyReturn", "TEXT");
        createStatement = appendColumn(createStatement, "yearlyAvgMonthlyReturn", "TEXT");
        createStatement = appendColumn(createStatement, "yearlyMaxDrawDown", "TEXT");
        createStatement = appendColumn(createStatement, "yearlyAverageCopySlippage", "TEXT");
        createStatement = appendColumn(createStatement, "yearlyCopySlippageRank", "INTEGER");
        createStatement = appendColumn(createStatement, "yearlyPlBreakdown", "BLOB");
        createStatement = appendColumn(createStatement, "yearlyPlBreakdownLoaded", "INTEGER");
        createStatement = appendColumn(createStatement, "is_pl_chart_loaded", "INTEGER");

        createStatement = appendColumn(createStatement, "one_month_portfolio_breakdown", "BLOB");
        createStatement = appendColumn(createStatement, "one_month_portfolio_loaded", "INTEGER");
        createStatement = appendColumn(createStatement, "three_month_portfolio_breakdown", "BLOB");
        createStatement = appendColumn(createStatement, "three_month_portfolio_loaded", "INTEGER");
        createStatement = appendColumn(createStatement, "six_month_portfolio_breakdown", "BLOB");
        createStatement = appendColumn(createStatement, "six_month_portfolio_loaded", "INTEGER");
        createStatement = appendColumn(createStatement, "one_year_portfolio_breakdown", "BLOB");
        createStatement = appendColumn(createStatement, "one_year_portfolio_loaded", "INTEGER");
        createStatement = appendColumn(createStatement, "MINI_CARD_JOIN_DATE", "INTEGER");
        createStatement = appendColumn(createStatement, "MINI_CARD_RANK", "TEXT");
        createStatement = appendColumn(createStatement, "MINI_CARD_WIN_RATIO", "TEXT");
        createStatement = appendColumn(createStatement, "MINI_CARD_MAX_SINGLE_TRADE_PROFIT", "TEXT");
        createStatement = appendColumn(createStatement, "MINI_CARD_AVERAGE_DAILY", "TEXT");
        createStatement = appendColumn(createStatement, "MINI_CARD_AVERAGE_COPY_SLIPPAGE", "TEXT");
        createStatement = appendColumn(createStatement, "MINI_CARD_COPY_SLIPPAGE_RANK", "TEXT");
        createStatement = appendColumn(createStatement, "MINI_CARD_BADGE", "INTEGER");
        // These column names come from UsersContentFacade.CommunityColumn, so the schema and the
        // facade use the same strings.
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.USER_FRIENDS_FOLLOW_TRADER.columnName, "BLOB");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.USER_FRIENDS_TRADER_IS_FOLLOWING.columnName, "BLOB");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.USER_FRIENDS_COPY_TRADER.columnName, "BLOB");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.USER_FRIENDS_TRADERS_IS_COPYING.columnName, "BLOB");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.COPY_TRADER.columnName, "INTEGER");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.FOLLOW_TRADER.columnName, "INTEGER");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.TRADER_IS_FOLLOWING.columnName, "INTEGER");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.TRADERS_IS_COPYING.columnName, "INTEGER");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.USER_FRIENDS_FOLLOW_TRADER_STATUS.columnName, "INTEGER");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.USER_FRIENDS_TRADER_IS_FOLLOWING_STATUS.columnName, "INTEGER");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.USER_FRIENDS_COPY_TRADER_STATUS.columnName, "INTEGER");
        createStatement = appendColumn(createStatement, UsersContentFacade.CommunityColumn.USER_FRIENDS_TRADERS_IS_COPYING_STATUS.columnName, "INTEGER");
        createStatement = appendColumn(createStatement, "server_error_status", "INTEGER");
        createStatement = appendColumn(createStatement, "start_uncopying_master", "INTEGER");
        createStatement = appendColumn(createStatement, "start_watching_master", "INTEGER");
        createStatement = appendColumn(createStatement, "start_unwatching_master", "INTEGER");
        createStatement = appendColumn(createStatement, "user_profile_loaded", "INTEGER");

        // The statement is executed only after completeCreateTableScript has closed it.
        db.execSQL(completeCreateTableScript(createStatement).toString());
    }

    /**
     * Deletes every row but keeps the table. dropTable, by contrast, removes the table itself and
     * does nothing if it is already gone.
     */
    public static void clearTable(SQLiteDatabase db) {
        db.delete(USER_TABLE, null, null);
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
    }

    @Override
    protected Cursor onQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Delegates unchanged. onInsert calls this method directly for its duplicate-nickname
        // lookup.
        return super.onQuery(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected long onInsert(Uri uri, ContentValues values) {
        // The duplicate check runs when the values carry no state or a state other than READY. In
        // that case a missing nickname or an existing row with that nickname makes the insert
        // return -1 without writing. For example, inserting {nickname="a"} twice without a state
        // writes one row, and the second call returns -1. Values marked READY skip the check and
        // go straight to the base insert.
        BaseContentFacade.State state = BaseContentFacade.State.get(values);
        if (state == null || state != BaseContentFacade.State.READY) {
            String nickname = values.getAsString("nickname");
            if (nickname == null) return -1;

            // The lookup uses the incoming uri, so its table also comes from getTableName.
            Cursor cursor = onQuery(uri,
                    new String[]{"nickname"},
                    "nickname=?",
                    new String[]{nickname}, null);

            if (cursor != null) {
                try {
                    // A single matching row is enough to reject the insert. The finally block
                    // closes the cursor even on this early return.
                    if (cursor.moveToNext()) return -1;
                } finally {
                    cursor.close();
                }
            }
        }

        return super.onInsert(uri, values);
    }

    @Override
    protected String getTableName(Uri uri) {
        String table;
        switch (sUriMatcher.match(uri)) {
            case USER_SOCIAL_MODE_AND_MASTERS_TYPE:
                // The subquery yields exactly one row, so the cross-join repeats the same
                // mastersCount on every user row. For example, with 10 users of whom 3 have
                // copyType 1, 2 or 4, all 10 rows carry mastersCount = 3.
                table = "users CROSS JOIN (SELECT count(*) AS mastersCount FROM users WHERE copyType IN (1, 2, 4) ) a";
                break;
            default:
                // Reached for USERS_TYPE and for any URI the matcher does not recognise.
                table = USER_TABLE;
                break;
        }
        return table;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // result stays null for SAVE_AVATAR_METHOD, so a save returns a null Bundle to the caller.
        Bundle result = null;
        if (method.equals(LOAD_AVATAR_METHOD)) {
            String fileName = extras.getString(AVATAR_NAME);
            // loadAvatar returns null if the file cannot be read, so AVATAR_BYTES may hold null.
            byte[] bytes = loadAvatar(fileName);
            result = new Bundle();
            result.putByteArray(AVATAR_BYTES, bytes);
        } else if (method.equals(SAVE_AVATAR_METHOD)) {
            String fileName = extras.getString(AVATAR_NAME);
            byte[] bytes = extras.getByteArray(AVATAR_BYTES);
            saveAvatar(fileName, bytes);
        } else {
            result = super.call(method, arg, extras);
        }
        return result;
    }

    /**
     * Writes the bytes to the validated cache file, closing the buffered stream before the file
     * stream. Observers are notified only after the write succeeds. On an IOException the error
     * goes to Log.wtf, and the notifications are skipped.
     */
    private void saveAvatar(String fileName, byte[] avatar) {
        try {
            FileOutputStream fos = new FileOutputStream(getCacheFile(fileName));
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(avatar);
            bos.close();
            fos.close();
            // Notifying after the streams are closed means observers of USER_URI and of the
            // trade-links URI re-query only once the whole file is on disk.
            getContext().getContentResolver().notifyChange(UsersContentProvider.USER_URI, null);
            getContext().getContentResolver().notifyChange(PositionsContentProvider.getTradeLinksUri(), null);
        } catch (IOException e) {
            Log.wtf(LOG_TAG, e);
        }
    }

    private byte[] loadAvatar(String fileName) {
        byte[] bytes = null;
        try {
            FileInputStream fis = new FileInputStream(getCacheFile(fileName));
            BufferedInputStream bis = new BufferedInputStream(fis);
            // Reads in 2048-byte chunks until read() returns no more data. For example, a
            // 5000-byte file is read as 2048, 2048 and 904 bytes, and then the end-of-stream
            // result stops the loop.
            byte[] buffer = new byte[2048];
            int readBytes;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            do {
                readBytes = bis.read(buffer);
                if (readBytes > 0) {
                    outputStream.write(buffer, 0, readBytes);
                }
            }
            while (readBytes > 0);
            bis.close();
            fis.close();
            // bytes is assigned only after the whole file has been read. Any IOException,
            // including a missing file, leaves it null.
            bytes = outputStream.toByteArray();
        } catch (IOException ignored) {
        }
        return bytes;
    }

    private File getCacheFile(String fileName) {
        return getCacheFile(getContext(), fileName);
    }

    /**
     * Resolves fileName under the app cache directory and compares canonical paths. A name such as
     * "../x" that resolves outside the directory fails the check and throws
     * IllegalArgumentException. The appended separator also rejects a sibling directory whose name
     * merely starts with the cache directory's name, and a name that resolves to the cache
     * directory itself.
     */
    private static File getCacheFile(Context context, String fileName) {
        File cacheDir = context.getCacheDir();
        File file = new File(cacheDir, fileName);
        try {
            String basePath = cacheDir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Invalid avatar file name: " + fileName);
            }
        } catch (IOException e) {
            // An error while computing canonical paths is reported as the same
            // IllegalArgumentException, with the IOException as its cause.
            throw new IllegalArgumentException("Invalid avatar file name: " + fileName, e);
        }
        return file;
    }

    /**
     * Static, so callers need only a Context. It uses the same name check, so an invalid name
     * throws instead of returning false.
     */
    public static final boolean avatarExists(Context context, String fileName) {
        return getCacheFile(context, fileName).exists();
    }

    @Override
    public int onBulkInsert(Uri uri, ContentValues[] values) {
        int result;
        // Only USERS_TYPE bulk inserts get the update-or-insert handling. Every other URI keeps
        // the base behaviour.
        switch (sUriMatcher.match(uri)) {
            case USERS_TYPE:
                result = updateUser(uri, values);
                break;
            default:
                result = super.onBulkInsert(uri, values);
                break;
        }

        return result;
    }

    // Updates each user by nickname and inserts the ones that don't exist yet.
    private int updateUser(Uri uri, ContentValues[] values) {
        // The method returns values.length however many rows were actually updated or inserted,
        // including inserts that onInsert rejected.
        int size = values.length;
        for (ContentValues contentValues : values) {
            // The update runs first, and onInsert is tried only when no row matched. That insert
            // still goes through this class's nickname check.
            int updatedCount = onUpdate(uri, contentValues, getSelection(), getSelectionArgs(contentValues));
            if (updatedCount == 0) {
                onInsert(uri, contentValues);
            }
        }
        return size;
    }

}
