/*
 * Defines CRM access: session id loading and status, the first-load account status, user
 * registration, and upgrading to a real account. Methods that start work or store values take a
 * Context or data, and matching CursorLoader getters plus Cursor readers expose the stored
 * results. The shown interface does not tie any call order to these methods.
 */
package com.zenredor.sirix.model.content;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;

import com.zenredor.sirix.model.frontend.data.UserRegistration;

/**
 * Facade It defines access methods for the Crm data source.
 */
public interface CrmContentFacade extends BaseContentFacade {
    /**
     * Values returned by getUpgradingState for a Cursor from the upgrade loader.
     */
    enum UpgradeToRealAccountState {
        UNKNOWN,
        REQUESTED,
        REQUEST_FAILED,
        REQUEST_SUCCEED
    }

    CursorLoader getCrmSessionStatusLoader(Context context);

    UpgradeToRealAccountState getUpgradingState(Cursor data);

    /**
     * The state comes in as a String, not as an UpgradeToRealAccountState value.
     */
    void saveUpgradedToRealUser(final String accountId, final String password,
                                final String upgradingToRealAccountState);

    void resetUpgradingState(final Context context);

    CursorLoader getUpgradeRealAccountLoader(Context context);

    String getNewRealAccountId(Cursor data);

    String getNewRealPassword(Cursor data);

    String getSessionId(final Context context);

    void startRegistration(Context context, String country);

    void saveSessionId(Context context, String sessionId);

    void setSuccessGettingSessionId(Context context);

    void setFailGettingSessionId(Context context);

    CursorLoader getCrmFirstLoadAccountStatusLoader(Context context);

    void resetFirstLoadingStatus(final Context context);

    CursorLoader getUserRegistrationLoader(Context context);

    void registerNewUser(final Context context, final UserRegistration register);

    /**
     * Email and platform id may be null; password has no such mark.
     */
    void saveRegisteredUser(final Context context, @Nullable final String email,
                            final String password, @Nullable final String platformId);

    void clearCrmSessionStatus(Context context);

    /**
     * Does not extend BaseContentFacade.Columns, so LOCAL_ID is not reachable through it. Its
     * LOCAL_STATE is "localState", a different column from the base "_state" that State.get reads.
     */
    class Columns {
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
        public static final String COUNTRY = "country";
        public static final String ACCOUNT_ID = "accountId";
        public static final String ACCOUNT_TYPE = "accountType";
        public static final String LOCAL_STATE = "localState";
        public static final String SELECTED_LANGUAGE = "selectedLanguage";
        public static final String UPGRADING_TO_REAL_ACCOUNT_STATE = "UpgradingToRealAccountState";
        public static final String NEW_REAL_PASSWORD = "NewRealPassword";
        public static final String NEW_REAL_ACCOUNT_ID = "NewRealAccountId";
        public static final String SESSION_ID_STATUS = "sessionIdStatus";
        public static final String FIRST_LOAD = "firstLoad";
        public static final String SESSION_ID = "sessionId";
        public static final String EMAIL = "email";
        public static final String PASSWORD = "password";
        public static final String PLATFORM_ID = "platformId";
        public static final String PHONE_AREA_CODE = "phoneAreaCode";
        public static final String PHONE_LOCAL_NUMBER = "phoneLocalNumber";
    }
}
