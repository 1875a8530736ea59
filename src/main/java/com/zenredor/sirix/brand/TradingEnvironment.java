/*
 * Keeps a static registry of trading environments built from the brand config, each holding a
 * name, a real/demo flag, a platform ID and five URL lists with rotating cursors. The static block
 * runs init once on class load, which skips null entries and URLs, registers environments in order
 * through add, then records the default name. Lookups scan the registry by name, platform ID,
 * index or type, and getUrl/useNextUrl let callers step through fallback URLs for each Type.
 */
package com.zenredor.sirix.brand;

import java.util.Iterator;
import java.util.List;

import veldedor.collections.ArrayListExt;
import veldedor.collections.Prototypes;
import veldedor.core.Global;
import veldedor.core.ObjectUtils;

public class TradingEnvironment {

	/**
	 * Environments in registration order; an entry's index equals its position here because add
	 * passes the current size.
	 */
	private static final ArrayListExt<TradingEnvironment> sValues = Prototypes.newArrayList();

	/**
	 * Default environment name; it may match no registered environment, in which case getDefault
	 * replaces it with the first entry's name.
	 */
	private static String sDefault;

	/**
	 * One URL list per Type, indexed by Type.ordinal(), so the array order in the constructor must
	 * match the enum declaration order.
	 */
	private final EnvironmentUrls[] mEnvironmentUrls;

	private final String mName;

	/**
	 * -1 means the resource lookup has not run yet; 0 after the lookup means no matching string
	 * resource exists.
	 */
	private int mDisplayNameId = -1;

	private final boolean mReal;

	private final int mIndex;

	private final String mWebtraderDomainName;

	private String mPlatformID;

	static {
		// Must stay after the sValues initializer: static initializers run in textual order, so an
		// earlier block would call add on a null list.
		TradingEnvironment.init(Brand.getConfig());
	}

	static void setDefault(String defaultName) {
		sDefault = defaultName;
	}

	static void add(String name, boolean real, String[] urls, String[] servicesUrls, String[] crmUrls, String[] webRegUrls,
					final String[] urlsRemoteBranding, String webtraderDomainName, String platformID) {
		sValues.add(new TradingEnvironment(sValues.size(), name, real, urls, servicesUrls, crmUrls, webRegUrls, urlsRemoteBranding, webtraderDomainName, platformID));
	}

	public static int getCount() {
		return sValues.size();
	}

	public static TradingEnvironment getDefault() {
		// Falls back to the first registered environment when the stored name matches nothing, and
		// stores that name so later calls find it directly.
		TradingEnvironment result = getByName(sDefault);
		if (result == null) {
			result = sValues.get(0);
			sDefault = result.getName();
		}

		return result;
	}

	public static TradingEnvironment getByName(String name) {
		for (TradingEnvironment env : sValues) {
			if (env.getName().equals(name)) {
				return env;
			}
		}
		return null;
	}

	public static String getEnvironmentNameByPlatformID(String sourceServerId) {
		for (TradingEnvironment env : sValues) {
			// Environments without a platform ID are skipped, so a null sourceServerId matches
			// nothing.
			if (env.mPlatformID != null && env.mPlatformID.equals(sourceServerId)) {
				return env.mName;
			}
		}

		return null;
	}

	public static TradingEnvironment getFirstEnvironmentByType(Boolean isDemo) {
		for (TradingEnvironment env : sValues) {
			// The Boolean argument is unboxed for this comparison, so passing null throws
			// NullPointerException.
			if (env.isReal() == isDemo) {
				return env;
			}
		}
		return null;
	}

	public static TradingEnvironment getByIndex(int index) {
		return sValues.get(index);
	}

	public static ArrayListExt<String> getDisplayNames() {
		return getDisplayNames(false);
	}

	public static ArrayListExt<String> getDisplayNames(boolean reverseOrder) {
		ArrayListExt<String> result = Prototypes.newArrayList();
		if (reverseOrder) {
			// Walks from the last index down, so entries A, B, C give display names C, B, A.
			for (int i = sValues.size() - 1; i >= 0; i--) {
				result.add(sValues.get(i).getDisplayName());
			}

		}
		else {
			for (TradingEnvironment env : sValues) {
				result.add(env.getDisplayName());
			}
		}

		return result;
	}

	/**
	 * @param demoEnv
	 * @return for a demo environment the display name of the second environment, otherwise an empty string.
	 */
	public static String getCorrespondingRealEnvironmentName(TradingEnvironment demoEnv) {
		String result = "";
		if (!demoEnv.isReal()) {
			ArrayListExt<String> displayNames = TradingEnvironment.getDisplayNames();
			if (displayNames.size() >= 2) {
				result = displayNames.get(1);
			}
		}
		return result;
	}

	private TradingEnvironment(int index,  String name, final boolean real,
									final String[] urls, final String[] servicesUrls, final String[] crmUrls, final String[] webRegUrls, final String[] urlsRemoteBranding, String webtraderDomainName, String platformID) {
		mIndex = index;
		mName = name;
		mReal = real;
		mEnvironmentUrls = new EnvironmentUrls[] {new EnvironmentUrls(urls), new EnvironmentUrls(servicesUrls), new EnvironmentUrls(crmUrls), new EnvironmentUrls(webRegUrls), new EnvironmentUrls(urlsRemoteBranding)};
		mWebtraderDomainName = webtraderDomainName;
		mPlatformID = platformID;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getName() {
		return mName;
	}

	public boolean isReal() {
		return mReal;
	}

	private int getDisplayNameId() {
		if (mDisplayNameId == -1) {
			// Looks up a string resource named "brand_env_" plus the environment name, e.g.
			// "brand_env_demo" for name "demo"; the result, including 0 when absent, is cached.
			mDisplayNameId = Global.getResources().getIdentifier("brand_env_" + mName, "string", Global.getContext().getPackageName());
		}
		return mDisplayNameId;
	}

	public String getDisplayName() {
		// Without a matching resource the raw configuration name is shown.
		return getDisplayNameId() != 0 ? Global.getResources().getString(getDisplayNameId()) : mName;
	}

	public int getUrlsCount(Type type) {
		return mEnvironmentUrls[type.ordinal()].mUrls.length;
	}

	public String getUrl(Type type) {
		String result = null;
		EnvironmentUrls urls = mEnvironmentUrls[type.ordinal()];
		// useNextUrl keeps the cursor below the length, so this is false only for an empty list,
		// where null is returned.
		if (urls.mUrls.length > urls.mCursor) {
			result = urls.mUrls[urls.mCursor];
		}
		return result;
	}

	public void useNextUrl(Type type) {
		// Advances cyclically: with 3 URLs a cursor of 2 becomes (2+1)%3 = 0; with no URLs of that
		// type the modulo by zero throws ArithmeticException.
		mEnvironmentUrls[type.ordinal()].mCursor = (mEnvironmentUrls[type.ordinal()].mCursor + 1)
				% getUrlsCount(type);
	}

	static void init(BrandConfig config) {
		BrandConfig.Env[] envs = config.getEnvs();
		if (!ObjectUtils.isEmpty(envs)) {
            for (BrandConfig.Env e : envs) {
                if (e != null) {
					String[] urls = e.getUrls();
					String[] servicesUrls = e.getSocialUrls();
					String[] crmUrls = e.getCrmUrls();
					String[] urlsWebRegLinks = e.getWebRegLinks();
					// The remote branding list is always the single CONFIG_SERVER_URL and is not
					// read from the entry.
					String[] urlsRemoteBranding = new String[] {Brand.CONFIG_SERVER_URL};

					// An entry whose trading URL array is null or empty is skipped entirely.
					if (!ObjectUtils.isEmpty(urls)) {
						List<String> urlList = Prototypes.newArrayList();
						for (String url : urls) {
							if (url != null) {
								urlList.add(url);
							}
						}
						List<String> servicesUrlList = Prototypes.newArrayList();
						if (servicesUrls != null) {
							for (String url : servicesUrls) {
								if (url != null) {
									servicesUrlList.add(url);
								}
							}
						}
						List<String> crmUrlsUrlList = Prototypes.newArrayList();
						if (crmUrls != null) {
							for (String url : crmUrls) {
								if (url != null) {
									crmUrlsUrlList.add(url);
								}
							}
						}

						List<String> urlsWebRegLinksList = Prototypes.newArrayList();
						if (urlsWebRegLinks != null) {
							for (String url : urlsWebRegLinks) {
								if (url != null) {
									urlsWebRegLinksList.add(url);
								}
							}
						}

						List<String> urlsRemoteBrandingList = Prototypes.newArrayList();
						if (urlsRemoteBranding != null) {
							for (String url : urlsRemoteBranding) {
								if (url != null) {
									urlsRemoteBrandingList.add(url);
								}
							}
						}
						// Entries whose trading URLs were all null are dropped as well; the other
						// lists may end up empty, which makes the matching isXxxSupported check
						// return false.
						boolean valid = urlList.size() > 0;
						if (valid) {
							add(e.getName(), e.isReal(), urlList.toArray(new String[urlList.size()]), servicesUrlList.toArray(new String[servicesUrlList.size()]),
									crmUrlsUrlList.toArray(new String[crmUrlsUrlList.size()]), urlsWebRegLinksList.toArray(new String[urlsWebRegLinksList.size()]),
		urlsRemoteBrandingList.toArray(new String[urlsRemoteBrandingList.size()]), e.getWebtraderDomainName(), e.getPlatformID());
						}
                    }
                }
            }
		}

		// The configured default is stored as is, even if no environment with that name was added;
		// getDefault corrects it when it is first read.
		if (config.getDefaultEnv() != null) {
			setDefault(config.getDefaultEnv());
		}
		else if (getCount() > 0) {
			setDefault(getByIndex(0).getName());
		}
	}

	public boolean isSocialSupported() {
		return getUrlsCount(Type.SOCIAL) > 0;
	}

	public boolean isCrmSupported() {
		return getUrlsCount(Type.CRM) > 0;
	}

	public boolean isWebRegistrationSupported() {
		return getUrlsCount(Type.WEB_REG) > 0;
	}

	public String getWebtraderDomainName() {
		return mWebtraderDomainName;
	}

	public String getPlatformID() {
		return mPlatformID;
	}

	/**
	 * Holds one URL list and the index of the URL in use; the cursor starts at 0 and only
	 * useNextUrl changes it.
	 */
	private static class EnvironmentUrls {

		final String[] mUrls;
		int mCursor;

		private EnvironmentUrls(String[] urls) {
			mUrls = urls;
		}
	}

	public enum Type {
		TRADING,
		SOCIAL,
		CRM,
		WEB_REG,
		REMOTE_BRAND
	}
}
