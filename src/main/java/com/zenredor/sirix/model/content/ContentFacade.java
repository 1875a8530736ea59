/*
 * Hands out one shared instance of each content facade interface, built lazily from a replaceable
 * factory. A static block installs the default factories; the setters can swap them. The first get
 * for an interface class builds the facade, gives it the current ContentValues factory and caches
 * it under that class in FACADES. Later calls return the cached object. A factory swapped after
 * that point, including the ContentValues factory, does not affect a facade already cached.
 */
package com.zenredor.sirix.model.content;

import android.content.ContentValues;

import com.zenredor.sirix.model.content.facadeimpl.ContentValuesFactory;
import com.zenredor.sirix.model.content.facadeimpl.CountriesContentFacadeFactory;
import com.zenredor.sirix.model.content.facadeimpl.CrmContentFacadeFactory;
import com.zenredor.sirix.model.content.facadeimpl.PositionsContentFacadeFactory;
import com.zenredor.sirix.model.content.facadeimpl.ProfileTradesContentFacadeFactory;
import com.zenredor.sirix.model.content.facadeimpl.SettingsContentFacadeFactory;
import com.zenredor.sirix.model.content.facadeimpl.TraderStreamContentFacadeFactory;
import com.zenredor.sirix.model.content.facadeimpl.UsersContentFacadeFactory;
import com.zenredor.sirix.model.techservices.login.LoginContentFacade;
import com.zenredor.sirix.model.techservices.login.LoginContentFacadeFactory;

import java.util.HashMap;
import java.util.Map;

public class ContentFacade {
    /**
     * Keyed by facade interface class; entries are added only inside get under the class lock and
     * never removed, so each facade lives for the rest of the process.
     */
    private static final Map<Class<?>, ContentValuesFactoryHolder> FACADES = new HashMap<>();

    /**
     * Default facade factories. Every facade they create is assigned the ContentValuesFactory
     */
    private static final Factory<PositionsContentFacade> POSITIONS_CONTENT_FACADE_FACTORY = new PositionsContentFacadeFactory();
    private static final Factory<UsersContentFacade> USERS_CONTENT_FACADE_FACTORY = new UsersContentFacadeFactory();
    private static final Factory<SettingsContentFacade> SETTINGS_CONTENT_FACADE_FACTORY = new SettingsContentFacadeFactory();
    private static final Factory<CrmContentFacade> CRM_CONTENT_FACADE_FACTORY = new CrmContentFacadeFactory();
    private static final Factory<CountriesContentFacade> COUNTRIES_CONTENT_FACADE_FACTORY = new CountriesContentFacadeFactory();
    private static final Factory<ProfileTradesContentFacade> PROFILE_TRADES_CONTENT_FACADE_FACTORY = new ProfileTradesContentFacadeFactory();
    private static final Factory<TraderStreamContentFacade> TRADER_STREAM_CONTENT_FACADE_FACTORY = new TraderStreamContentFacadeFactory();
    private static final Factory<LoginContentFacade> LOGIN_CONTENT_FACADE_FACTORY = new LoginContentFacadeFactory();
    private static final Factory<ContentValues> CONTENT_VALUES_FACTORY = new ContentValuesFactory();

    /**
     * Current factories read by the getters; one is consulted only the first time its facade is
     * requested.
     */
    private static Factory<PositionsContentFacade> sPositionsContentFacadeFactory;
    private static Factory<UsersContentFacade> sUsersContentFacadeFactory;
    private static Factory<SettingsContentFacade> sSettingsContentFacadeFactory;
    private static Factory<CrmContentFacade> sCrmContentFacadeFactory;
    private static Factory<CountriesContentFacade> sCountriesContentFacadeFactory;
    private static Factory<ProfileTradesContentFacade> sProfileTradesContentFacadeFactory;
    private static Factory<TraderStreamContentFacade> sTraderStreamContentFacadeFactory;
    private static Factory<LoginContentFacade> sLoginContentFacadeFactory;

    /**
     * Read only in get at creation time and handed to every facade built after it is set.
     */
    private static Factory<ContentValues> sContentValuesFactory;
    static {
        // Static initializers run in text order, so the constants above are already assigned here;
        // moving this block above them would install null factories.
        setPositionsContentFacadeFactory(POSITIONS_CONTENT_FACADE_FACTORY);
        setUsersContentFacadeFactory(USERS_CONTENT_FACADE_FACTORY);
        setSettingsContentFacadeFactory(SETTINGS_CONTENT_FACADE_FACTORY);
        setCrmContentFacadeFactory(CRM_CONTENT_FACADE_FACTORY);
        setCountriesContentFacadeFactory(COUNTRIES_CONTENT_FACADE_FACTORY);
        setProfileTradesContentFacadeFactory(PROFILE_TRADES_CONTENT_FACADE_FACTORY);
        setTraderStreamContentFacadeFactory(TRADER_STREAM_CONTENT_FACADE_FACTORY);

        setLoginContentFacadeFactory(LOGIN_CONTENT_FACADE_FACTORY);

        setContentValuesFactory(CONTENT_VALUES_FACTORY);
    }

    /**
     * Each getter pairs an interface class with its factory; the factory's type must match the
     * class, because get's cast trusts that pairing.
     */
    public static PositionsContentFacade getPositionsContentFacade() {
        return get(PositionsContentFacade.class, sPositionsContentFacadeFactory);
    }

    public static UsersContentFacade getUsersContentFacade() {
        return get(UsersContentFacade.class, sUsersContentFacadeFactory);
    }

    public static ProfileTradesContentFacade getProfileTradesContentFacade() {
        return get(ProfileTradesContentFacade.class, sProfileTradesContentFacadeFactory);
    }

    public static SettingsContentFacade getSettingsContentFacade() {
        return get(SettingsContentFacade.class, sSettingsContentFacadeFactory);
    }

    public static CrmContentFacade getCrmContentFacade() {
        return get(CrmContentFacade.class, sCrmContentFacadeFactory);
    }

    public static CountriesContentFacade getCountriesContentFacade() {
        return get(CountriesContentFacade.class, sCountriesContentFacadeFactory);
    }

    public static TraderStreamContentFacade getTraderStreamContentFacade() {
        return get(TraderStreamContentFacade.class, sTraderStreamContentFacadeFactory);
    }

    public static LoginContentFacade getLoginContentFacade() {
        return get(LoginContentFacade.class, sLoginContentFacadeFactory);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Facades and ContentValues factory setters

    public static void setPositionsContentFacadeFactory(
            Factory<PositionsContentFacade> positionsContentFacadeFactory) {
        // Takes effect only if PositionsContentFacade has not been requested yet; a null factory
        // leads to a NullPointerException on the first request.
        sPositionsContentFacadeFactory = positionsContentFacadeFactory;
    }

    public static void setUsersContentFacadeFactory(
            Factory<UsersContentFacade> usersContentFacadeFactory) {
        sUsersContentFacadeFactory = usersContentFacadeFactory;
    }

    public static void setProfileTradesContentFacadeFactory(
            Factory<ProfileTradesContentFacade> profileTradesContentFacadeFactory) {
        sProfileTradesContentFacadeFactory = profileTradesContentFacadeFactory;
    }

    public static void setSettingsContentFacadeFactory(
            Factory<SettingsContentFacade> settingsContentFacadeFactory) {
        sSettingsContentFacadeFactory = settingsContentFacadeFactory;
    }

    public static void setCrmContentFacadeFactory(
            Factory<CrmContentFacade> crmContentFacadeFactory) {
        sCrmContentFacadeFactory = crmContentFacadeFactory;
    }

    public static void setCountriesContentFacadeFactory(
            Factory<CountriesContentFacade> countriesContentFacadeFactory) {
        sCountriesContentFacadeFactory = countriesContentFacadeFactory;
    }
    public static void setTraderStreamContentFacadeFactory(
            Factory<TraderStreamContentFacade> traderStreamContentFacadeFactory) {
        sTraderStreamContentFacadeFactory = traderStreamContentFacadeFactory;
    }

    public static void setLoginContentFacadeFactory(
            Factory<LoginContentFacade> loginContentFacadeFactory) {
        sLoginContentFacadeFactory = loginContentFacadeFactory;
    }
    /**
     * Affects only facades built after this call; ones already cached keep the factory they were
     * given.
     */
    public static void setContentValuesFactory(Factory<ContentValues> contentValuesFactory) {
        sContentValuesFactory = contentValuesFactory;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Facade instances provider

    private static <T extends ContentValuesFactoryHolder> T get(final Class<T> clazz,
                                                                final Factory<T> factory) {
        // Lookup without the lock; a hit returns immediately.
        ContentValuesFactoryHolder facade = FACADES.get(clazz);

        if(facade == null) {
            // Second lookup inside the lock, so if two threads both miss only one of them builds
            // the facade and the other gets the cached one.
            synchronized (ContentFacade.class) {
                facade = FACADES.get(clazz);

                if (facade == null) {
                    facade = factory.newInstance();
                    // Runs before the facade is cached, so callers never get it without a
                    // ContentValues factory.
                    facade.setContentValuesFactory(sContentValuesFactory);
                    FACADES.put(clazz, facade);
                }
            }
        }

        // Unchecked cast, valid because the entry for clazz was built by a Factory of that same
        // type.
        return (T) facade;
    }
}
