/*
 * Builds the brand configuration once, when the class is first loaded, by parsing XML from bundled
 * assets and from an optional downloaded copy, and exposes the merged values as static constants.
 * readConfig parses master.xml first and then brand.xml; each parse goes through loadFromStream
 * into BrandConfig.build over the config loaded before it. compareVersions picks whether the
 * downloaded or the bundled brand config wins. Asset failures are recorded in sLastException and
 * turned into an IllegalStateException; a missing or broken downloaded file is silently ignored.
 * Each load stores a timestamp in private preferences, which the static block reads.
 */
package com.zenredor.sirix.brand;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;

import com.zenredor.sirix.R;

import veldedor.core.Global;
import veldedor.core.IoUtils;
import veldedor.core.ObjectUtils;

/**
 * Brand parameter
 */
public class Brand {
    private static final String LOG_TAG = Brand.class.getSimpleName();
    public static final String BRAND_PATH = "brand.xml";
    private static final String KEY_LOADED_TIME = "loaded.time";
    private static final String MASTER_PATH = "master.xml";

    /**
     * Static fields are initialized in text order, so CONFIG must come before every constant below
     * that reads it. An exception from readConfig makes class loading fail.
     */
    private static final BrandConfig CONFIG = readConfig();

    public static final String VERSION = CONFIG.getVersion();

    public static final String BRAND_NAME = CONFIG.getBrandName();

    public static final String CONFIG_SERVER_URL = CONFIG.getMobileConfigServerUrl();

    /**
     * A null or empty language becomes "", and any other value is trimmed.
     */
    public static final String LANGUAGE = ObjectUtils.isEmpty(CONFIG.getLanguage()) ? "" : CONFIG.getLanguage().trim();

    public static final String FEEDBACK_EMAIL = CONFIG.getFeedBackEmail();


    public static final String TRADE_REAL_LINK = CONFIG.getTradeRealLink();
    public static final String DEPOSIT_LINK = CONFIG.getDepositLink();

    public static final AppMode DEFAULT_MODE = CONFIG.getDefaultMode();

    /**
     * The favorites array is copied into an unmodifiable set, so duplicate names collapse; a null
     * array gives an empty set.
     */
    public static final Set<String> FAVORITES = CONFIG.getFavorites() != null ? Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(CONFIG.getFavorites())))
            : Collections.<String>emptySet();

    public static final String ANALYTICS_KEY = CONFIG.getAnalyticsKey();

    public static final String MIX_PANEL_KEY = CONFIG.getMixPanelKey();

    public static final String APPS_FLYER_KEY = CONFIG.getAppsFlyerKey();

    public static final boolean APPS_FLYER_CLICK_ID = CONFIG.getAppsFlyerClickId();

    public static final boolean COPY_TRADERS_ALLOWED = CONFIG.isCopyTradersAllowed();

    public static final boolean SWAP_ENABLED = CONFIG.isSwapEnabled();

    public static final String TERMS_OF_USE = CONFIG.getTermsOfUse();

    public static final String SOCIAL_TERMS_OF_USE = CONFIG.getSocialTermsOfUse();

    public static final String QQ_BROKER_ID = CONFIG.getQQBrokerID();

    public static final boolean REDUCED_FORM_ENABLED = CONFIG.isReducedFormEnabled();

    public static final String FORGOT_PASSWORD_LINK = CONFIG.getForgotPasswordLink();

    public static final boolean HIDE_COMMISSIONS_ENABLED = CONFIG.getHideCommissions();

   public static final String BROKER_NAVIGATION_LINK = CONFIG.getBrokerNavigationLink();

    public static final String BROKER_NAVIGATION_LINK_AR = CONFIG.getBrokerNavigationLinkAR();

    public static final String BROKER_NAVIGATION_LINK_TEXT = CONFIG.getBrokerNavigationLinkText();

    public static final boolean OPEN_DEPOSIT_IN_BROWSER = CONFIG.getOpenDepositInBrowser();

    private static Throwable sLastException;

    static BrandConfig getConfig() {
        return CONFIG;
    }

    public static String getName() {
        // Read from string resources rather than from the XML config.
        return Global.getResources().getString(R.string.brand_name);
    }

    public static String getApplicationId() {
        return Global.getResources().getString(R.string.application_id);
    }

    /**
     * Values merge in layers: master.xml from assets, then brand.xml from the files directory and
     * from assets, each built over master. The downloaded copy wins only when its version is
     * numerically greater than the bundled one.
     */
    private static BrandConfig readConfig() {
        BrandConfig result = loadFromAsset(new BrandConfig(), MASTER_PATH);
        if (sLastException != null) {
            throw new IllegalStateException("Could not load from: " + MASTER_PATH, sLastException);
        }

        File brandXmlPath = Global.getContext().getFilesDir();
        File brandXmlFile = new File(brandXmlPath, BRAND_PATH);
        // The downloaded copy is built over master only, not over the bundled brand.xml. When it
        // wins, none of the bundled brand values are kept.
        BrandConfig remoteResult = loadFromFile(result, brandXmlFile);
        result = loadFromAsset(result, BRAND_PATH);

        // Versions compare numerically per dot-separated part, so "10" sorts after "9".
        if (remoteResult != null && compareVersions(remoteResult.getVersion(), result.getVersion()) > 0) {
            result = remoteResult;
        }

        if (sLastException != null) {
            throw new IllegalStateException("Could not load from: " + BRAND_PATH, sLastException);
        }
        // Records when the configuration was loaded; the static block compares this time with the
        // update interval.
        getPrefs().edit().putLong(KEY_LOADED_TIME, System.currentTimeMillis()).apply();
        return ObjectUtils.notNull(result);
    }

    public static int compareVersions(String a, String b) {
        // Parts are split on literal dots, for example "1.10" becomes ["1", "10"].
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A missing part counts as "0", so "1.2" and "1.2.0" compare equal.
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Each part is compared numerically, so "1.10" vs "1.9" gives 10 vs 9 and returns
                // a positive value.
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException ex) {
                // If either part is not a number, the two parts are compared as text, for example
                // "1.a" vs "1.b".
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static BrandConfig loadFromFile(BrandConfig existing, File file) {
        BrandConfig config = null;
        try {
            // Any failure, including a missing file, leaves config null and does not set
            // sLastException, so the downloaded copy is optional.
            config = loadFromStream(existing, new FileInputStream(file));
        } catch (Throwable throwable) {
        }
        return config;
    }

    private static BrandConfig loadFromAsset(BrandConfig existing, String path) {
        BrandConfig config;
        try {
            config = loadFromStream(existing, Global.getResources().getAssets().open(path));
        } catch (Throwable ex) {
            // The failure is kept for readConfig, which checks this field after loading master.xml
            // and again after brand.xml.
            sLastException = ex;
            config = null;
        }
        return config;
    }

    private static BrandConfig loadFromStream(BrandConfig existing, InputStream is) throws Throwable {
        try {
            SAXBuilder builder = new SAXBuilder();
            // Parsed with JDOM's SAXBuilder; the root element is merged over the existing config.
            Document doc = builder.build(is);

            return BrandConfig.build(existing, doc.getRootElement());
        } finally {
            // The stream is closed whether parsing succeeds or throws.
            IoUtils.close(is);
        }
    }

    private static SharedPreferences getPrefs() {
        // The preferences file is named after the class's fully qualified name and is private to
        // the app.
        return Global.getContext().getSharedPreferences(Brand.class.getName(), Context.MODE_PRIVATE);
    }

    static File getBrandFile() {
        // The same location readConfig reads the downloaded brand.xml from.
        return new File(Global.getContext().getFilesDir(), BRAND_PATH);
    }

    static {
        // Converts the configured day count to milliseconds, for example 2 days gives 2 * 24 *
        // 3600 * 1000 = 172,800,000.
        long updateIntervalMillis = CONFIG.getDaysBeforeUpdate() * 24 * 3600 * 1000;
        if (updateIntervalMillis > 0) {
            // A missing timestamp defaults to the current time, so no stored value never counts as
            // overdue.
            long loadedTime = getPrefs().getLong(KEY_LOADED_TIME, System.currentTimeMillis());
            if (loadedTime + updateIntervalMillis < System.currentTimeMillis()) {
            }

        }
    }
}
