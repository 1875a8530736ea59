/*
 * Builds a set of brand values by layering XML roots. build copies an earlier config and lets each
 * child element of the given root override one value, so calling it with one root and then another
 * gives the second root's values on top of the first. The readString, readBoolean, readInt and
 * readStrings helpers hold the rules for a missing versus an empty element of each kind.
 * Environments are parsed into Env objects, one per env element, and replace the earlier set as a
 * whole.
 */
package com.zenredor.sirix.brand;

import java.util.List;

import org.jdom2.Element;

/**
 * Brand settings read from a config XML (assets master.xml and brand.xml, or a downloaded
 * brand.xml). Each value is a child element of the root named after the value, e.g.
 * &lt;brandName&gt;Sirix&lt;/brandName&gt;; lists repeat their element, e.g. one &lt;favorite&gt; per
 * instrument, and each trading environment is an &lt;env&gt; element holding its own values.
 */
public class BrandConfig {

    private String mVersion;
    private String mBrandName;
    private String mMobileConfigServerUrl;
    private String mUpdateUrl;
    /**
     * Zero when no config has set it or when its element is empty.
     */
    private int mDaysBeforeUpdate;
    private String mLanguage;
    private String mFeedBackEmail;
    private String mTradeRealLink;
    private String mDepositLink;
    private String mForgotPasswordLink;
    private String mTermsOfUse;
    private String mSocialTermsOfUse;
    private AppMode mDefaultMode;
    /**
     * Null until a config with at least one favorite element is read.
     */
    private String[] mFavorites;
    private String mAnalyticsKey;
    private String mMixPanelKey;
    private String mAppsFlyerKey;
    private boolean mAppsFlyerClickId;
    private boolean mCopyTradersAllowed;
    private boolean mSwapEnabled;
    private String mQQBrokerID;
    private boolean mReducedFormEnabled;
    private boolean mHideCommissions;
    private String mBrokerNavigationLink;
    private String mBrokerNavigationLinkAR;
    private String mBrokerNavigationLinkText;
    private boolean mOpenDepositInBrowser;
    private String mDefaultEnv;
    /**
     * Null until a config with an env element is read; build never merges single environments.
     */
    private Env[] mEnvs;

    /**
     * Starts with every value at its default; build fills it.
     */
    public BrandConfig() {
    }

    /**
     * Copies field by field, so the favorites and environment arrays are shared with other; other
     * still stays unchanged because build only ever assigns new arrays to the copy.
     */
    private BrandConfig(BrandConfig other) {
        mVersion = other.mVersion;
        mBrandName = other.mBrandName;
        mMobileConfigServerUrl = other.mMobileConfigServerUrl;
        mUpdateUrl = other.mUpdateUrl;
        mDaysBeforeUpdate = other.mDaysBeforeUpdate;
        mLanguage = other.mLanguage;
        mFeedBackEmail = other.mFeedBackEmail;
        mTradeRealLink = other.mTradeRealLink;
        mDepositLink = other.mDepositLink;
        mForgotPasswordLink = other.mForgotPasswordLink;
        mTermsOfUse = other.mTermsOfUse;
        mSocialTermsOfUse = other.mSocialTermsOfUse;
        mDefaultMode = other.mDefaultMode;
        mFavorites = other.mFavorites;
        mAnalyticsKey = other.mAnalyticsKey;
        mMixPanelKey = other.mMixPanelKey;
        mAppsFlyerKey = other.mAppsFlyerKey;
        mAppsFlyerClickId = other.mAppsFlyerClickId;
        mCopyTradersAllowed = other.mCopyTradersAllowed;
        mSwapEnabled = other.mSwapEnabled;
        mQQBrokerID = other.mQQBrokerID;
        mReducedFormEnabled = other.mReducedFormEnabled;
        mHideCommissions = other.mHideCommissions;
        mBrokerNavigationLink = other.mBrokerNavigationLink;
        mBrokerNavigationLinkAR = other.mBrokerNavigationLinkAR;
        mBrokerNavigationLinkText = other.mBrokerNavigationLinkText;
        mOpenDepositInBrowser = other.mOpenDepositInBrowser;
        mDefaultEnv = other.mDefaultEnv;
        mEnvs = other.mEnvs;
    }

    /**
     * A new config holding the values of existing, overridden by every value the element names;
     * existing itself is left unchanged. A value element that is empty clears the value. When the
     * element has &lt;env&gt; children they replace all environments of existing, and the same holds
     * for &lt;favorite&gt;.
     */
    public static BrandConfig build(BrandConfig existing, Element root) {
        // With no existing config every value starts at its Java default: null, false or 0.
        BrandConfig result = existing != null ? new BrandConfig(existing) : new BrandConfig();
        result.mVersion = readString(root, "version", result.mVersion);
        result.mBrandName = readString(root, "brandName", result.mBrandName);
        result.mMobileConfigServerUrl = readString(root, "mobileConfigServerUrl", result.mMobileConfigServerUrl);
        result.mUpdateUrl = readString(root, "updateUrl", result.mUpdateUrl);
        result.mDaysBeforeUpdate = readInt(root, "daysBeforeUpdate", result.mDaysBeforeUpdate);
        result.mLanguage = readString(root, "language", result.mLanguage);
        result.mFeedBackEmail = readString(root, "feedBackEmail", result.mFeedBackEmail);
        result.mTradeRealLink = readString(root, "tradeRealLink", result.mTradeRealLink);
        result.mDepositLink = readString(root, "depositLink", result.mDepositLink);
        result.mForgotPasswordLink = readString(root, "forgotPasswordLink", result.mForgotPasswordLink);
        result.mTermsOfUse = readString(root, "termsOfUse", result.mTermsOfUse);
        result.mSocialTermsOfUse = readString(root, "socialTermsOfUse", result.mSocialTermsOfUse);
        // The current mode goes in by its name so that a missing element keeps it. A name AppMode
        // lacks makes valueOf throw IllegalArgumentException, and an empty element clears the
        // mode.
        String defaultMode = readString(root, "defaultMode", result.mDefaultMode != null ? result.mDefaultMode.name() : null);
        result.mDefaultMode = defaultMode != null ? AppMode.valueOf(defaultMode) : null;
        // Replaces the whole list when the root has any favorite element, even when all of them
        // are blank, which gives an empty array rather than the earlier list.
        result.mFavorites = readStrings(root, "favorite", result.mFavorites);
        result.mAnalyticsKey = readString(root, "analyticsKey", result.mAnalyticsKey);
        result.mMixPanelKey = readString(root, "mixPanelKey", result.mMixPanelKey);
        result.mAppsFlyerKey = readString(root, "appsFlyerKey", result.mAppsFlyerKey);
        result.mAppsFlyerClickId = readBoolean(root, "appsFlyerClickId", result.mAppsFlyerClickId);
        result.mCopyTradersAllowed = readBoolean(root, "copyTradersAllowed", result.mCopyTradersAllowed);
        result.mSwapEnabled = readBoolean(root, "swapEnabled", result.mSwapEnabled);
        result.mQQBrokerID = readString(root, "qqBrokerID", result.mQQBrokerID);
        result.mReducedFormEnabled = readBoolean(root, "reducedFormEnabled", result.mReducedFormEnabled);
        result.mHideCommissions = readBoolean(root, "hideCommissions", result.mHideCommissions);
        result.mBrokerNavigationLink = readString(root, "brokerNavigationLink", result.mBrokerNavigationLink);
        result.mBrokerNavigationLinkAR = readString(root, "brokerNavigationLinkAR", result.mBrokerNavigationLinkAR);
        result.mBrokerNavigationLinkText = readString(root, "brokerNavigationLinkText", result.mBrokerNavigationLinkText);
        result.mOpenDepositInBrowser = readBoolean(root, "openDepositInBrowser", result.mOpenDepositInBrowser);
        // Holds the name of the environment chosen at start; nothing here checks that an env
        // element carries that name.
        result.mDefaultEnv = readString(root, "defaultEnv", result.mDefaultEnv);

        // Only direct children named env count, as with every other value.
        List<Element> envElements = root.getChildren("env");
        if (!envElements.isEmpty()) {
            Env[] envs = new Env[envElements.size()];
            // Order follows the document, so envs[0] is the first env element.
            for (int i = 0; i < envs.length; i++) {
                // Each Env reads its own element alone, so an env element inherits nothing from an
                // earlier environment of the same name.
                envs[i] = new Env(envElements.get(i));
            }
            result.mEnvs = envs;
        }
        return result;
    }

    /**
     * Trimmed text of the named child, null when the child is empty, or current when there is no
     * such child.
     */
    private static String readString(Element parent, String name, String current) {
        // JDOM getChild returns the first direct child with this name in no namespace, so later
        // duplicates are ignored.
        Element child = parent.getChild(name);
        if (child == null) {
            return current;
        }
        String text = child.getTextTrim();
        // getTextTrim strips surrounding whitespace, so an element holding only spaces also clears
        // the value.
        return text.length() > 0 ? text : null;
    }

    private static boolean readBoolean(Element parent, String name, boolean current) {
        Element child = parent.getChild(name);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so an empty element,
        // "yes" or "1" turns the flag off.
        return child != null ? Boolean.parseBoolean(child.getTextTrim()) : current;
    }

    /**
     * An empty child gives 0.
     */
    private static int readInt(Element parent, String name, int current) {
        Element child = parent.getChild(name);
        if (child == null) {
            return current;
        }
        String text = child.getTextTrim();
        // Surrounding spaces are trimmed first, so " 14 " gives 14. Text that is not a plain
        // integer, such as "14d", makes Integer.parseInt throw NumberFormatException out of build.
        return text.length() > 0 ? Integer.parseInt(text) : 0;
    }

    /**
     * The trimmed, non-empty texts of all children with this name, or current when there are none.
     */
    private static String[] readStrings(Element parent, String name, String[] current) {
        // JDOM returns the direct children with this name; an empty list means the name is absent.
        List<Element> children = parent.getChildren(name);
        if (children.isEmpty()) {
            return current;
        }
        int count = 0;
        // Sized for the case of no blank children and filled from the front; count ends as the
        // number of kept texts.
        String[] values = new String[children.size()];
        for (Element child : children) {
            String text = child.getTextTrim();
            if (text.length() > 0) {
                values[count++] = text;
            }
        }
        // Cuts off the unused slots. For example, children "a", "" and "b" fill values as [a, b,
        // null] with count 2, which gives [a, b].
        String[] result = new String[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public String getMobileConfigServerUrl() {
        return mMobileConfigServerUrl;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    public int getDaysBeforeUpdate() {
        return mDaysBeforeUpdate;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getFeedBackEmail() {
        return mFeedBackEmail;
    }

    public String getTradeRealLink() {
        return mTradeRealLink;
    }

    public String getDepositLink() {
        return mDepositLink;
    }

    public String getForgotPasswordLink() {
        return mForgotPasswordLink;
    }

    public String getTermsOfUse() {
        return mTermsOfUse;
    }

    public String getSocialTermsOfUse() {
        return mSocialTermsOfUse;
    }

    public AppMode getDefaultMode() {
        return mDefaultMode;
    }

    public String[] getFavorites() {
        // The stored array itself, shared with configs copied from this one.
        return mFavorites;
    }

    public String getAnalyticsKey() {
        return mAnalyticsKey;
    }

    public String getMixPanelKey() {
        return mMixPanelKey;
    }

    public String getAppsFlyerKey() {
        return mAppsFlyerKey;
    }

    public boolean getAppsFlyerClickId() {
        return mAppsFlyerClickId;
    }

    public boolean isCopyTradersAllowed() {
        return mCopyTradersAllowed;
    }

    public boolean isSwapEnabled() {
        return mSwapEnabled;
    }

    public String getQQBrokerID() {
        return mQQBrokerID;
    }

    public boolean isReducedFormEnabled() {
        return mReducedFormEnabled;
    }

    public boolean getHideCommissions() {
        return mHideCommissions;
    }

    public String getBrokerNavigationLink() {
        return mBrokerNavigationLink;
    }

    public String getBrokerNavigationLinkAR() {
        return mBrokerNavigationLinkAR;
    }

    public String getBrokerNavigationLinkText() {
        return mBrokerNavigationLinkText;
    }

    public boolean getOpenDepositInBrowser() {
        return mOpenDepositInBrowser;
    }

    public String getDefaultEnv() {
        return mDefaultEnv;
    }

    public Env[] getEnvs() {
        // Null when no config has held an env element; an empty array never occurs here.
        return mEnvs;
    }

    /**
     * One trading environment: its name, whether it is real money, and the base URLs of its
     * trading, social, CRM and web registration servers (no trailing slash), each repeatable.
     */
    public static class Env {

        private final String mName;
        private final boolean mReal;
        private final String[] mUrls;
        private final String[] mSocialUrls;
        private final String[] mCrmUrls;
        private final String[] mWebRegLinks;
        private final String mWebtraderDomainName;
        private final String mPlatformID;

        /**
         * A missing child leaves the name, web trader domain and platform id null and real false.
         * Each URL list is then empty, never null.
         */
        Env(Element element) {
            mName = readString(element, "name", null);
            // Here the fallbacks are fixed, not taken from an earlier environment.
            mReal = readBoolean(element, "real", false);
            mUrls = readStrings(element, "url", new String[0]);
            mSocialUrls = readStrings(element, "socialUrl", new String[0]);
            mCrmUrls = readStrings(element, "crmUrl", new String[0]);
            mWebRegLinks = readStrings(element, "webRegLink", new String[0]);
            mWebtraderDomainName = readString(element, "webtraderDomainName", null);
            mPlatformID = readString(element, "platformID", null);
        }

        public String getName() {
            return mName;
        }

        public boolean isReal() {
            return mReal;
        }

        public String[] getUrls() {
            // Empty, never null, when the element has no url child with text.
            return mUrls;
        }

        public String[] getSocialUrls() {
            return mSocialUrls;
        }

        public String[] getCrmUrls() {
            return mCrmUrls;
        }

        public String[] getWebRegLinks() {
            return mWebRegLinks;
        }

        public String getWebtraderDomainName() {
            return mWebtraderDomainName;
        }

        public String getPlatformID() {
            return mPlatformID;
        }
    }
}
