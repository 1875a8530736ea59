/*
 * Adds locale and brand setters to the analytics configuration contract, plus one trackEvent entry
 * point that takes a category, an action and a label and value callers may pass as null.
 */
package com.zenredor.sirix.analytics.ga;

import com.zenredor.sirix.analytics.AnalyticsConfigurator;
import com.zenredor.sirix.utils.BrandIdentifier;
import com.zenredor.sirix.utils.LocaleIdentifier;

public interface GaHelper extends AnalyticsConfigurator {

	void setLocaleIdentifier(LocaleIdentifier localeIdentifier);

	void setBrandIdentifier(BrandIdentifier brandIdentifier);

	void trackEvent(GaCategory category, GaAction action, String label, Long value);
}
