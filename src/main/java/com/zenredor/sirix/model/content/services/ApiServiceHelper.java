package com.zenredor.sirix.model.content.services;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for generating API service proxies
 */
public class ApiServiceHelper {

    private static Map<Class<?>, Object> sServiceClients = new HashMap<>();
    private static final String LOG_TAG = ApiServiceHelper.class.getSimpleName();

    /**
     * Get or create client for the given interface/class
     * 
     * @param context
     *            Context to create intent in
     */
    @SuppressWarnings("unchecked")
    public static <T> T getServiceClient(Context context, Class<T> apiClass) {
	// Unsynchronized first read of a plain HashMap; the second read inside the lock prevents
	// creating two clients for one class.
	T client = (T) sServiceClients.get(apiClass);
	if (client == null) {
	    synchronized (ApiServiceHelper.class) {
		client = (T) sServiceClients.get(apiClass);
		if (client == null) {
		    client = createServiceClient(context, apiClass);
		    // A null from createServiceClient is cached too, so a later call checks again and
		    // retries creation.
		    sServiceClients.put(apiClass, client);
		}
	    }
	}
	return client;
    }

    /**
     * Creates API service client proxy
     */
    private static <T> T createServiceClient(Context context, Class<T> apiClass) {
	// An interface is proxied directly; for a class only the interfaces it itself declares are
	// proxied, not those of its superclasses; the returned cast to T fails if apiClass is a concrete class.
	Class<?>[] interfaces = apiClass.isInterface() ? new Class<?>[] { apiClass } : apiClass.getInterfaces();
	Class<?> proxyClass = null;
	try {
	    proxyClass = Proxy.getProxyClass(apiClass.getClassLoader(), interfaces);
	    return (T) proxyClass.getConstructor(new Class[] { InvocationHandler.class }).newInstance(new ServiceInvocationHandler(context, apiClass));
	} catch (RuntimeException e) {
	    Log.wtf(LOG_TAG, e);
	} catch (InstantiationException e) {
	    Log.wtf(LOG_TAG, e);
	} catch (IllegalAccessException e) {
	    Log.wtf(LOG_TAG, e);
	} catch (InvocationTargetException e) {
	    Log.wtf(LOG_TAG, e);
	} catch (NoSuchMethodException e) {
	    Log.wtf(LOG_TAG, e);
	}
	// Every failure ends here, so callers must handle a null client.
	return null;
    }
}
