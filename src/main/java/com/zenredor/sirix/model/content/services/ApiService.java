/*
 * Runs on the IntentService worker thread and turns each intent into a reflective call on this
 * service's own runtime class. The extras name a public method, list its parameter class names and
 * carry one serializable value per parameter. Subclasses supply the callable methods, so a caller
 * must pack the intent to match one of their signatures exactly.
 */
package com.zenredor.sirix.model.content.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection based invocation service
 */
public class ApiService extends IntentService {

    public ApiService(String name) {
	super(name);
    }

    private static final String LOG_TAG = ApiService.class.getSimpleName();

    public static final String METHOD_NAME = "method";
    public static final String PARAM_TYPES = "paramTypes";
    public static final String PARAM_VALUE = "paramValue";

    /**
     * Invokes object method using reflection
     */
    @Override
    protected void onHandleIntent(Intent intent) {
	if (intent.getExtras() == null) {
	    String errorMessage = "Error: Extras is null for intent: " + intent;
	    Crashlytics.log(Log.ERROR, LOG_TAG, errorMessage);
	} else {
	    try {
		String methodName = intent.getExtras().getString(METHOD_NAME);
		String[] paramTypes = intent.getExtras().getStringArray(PARAM_TYPES);
		// A missing type array counts as zero parameters, so only the no-argument overload is
		// looked up.
		int paramsCount = paramTypes == null ? 0 : paramTypes.length;
		if (paramsCount > 0) {
		    Serializable[] paramValues = new Serializable[paramsCount];
		    Class<?>[] paramClasses = new Class<?>[paramsCount];
		    for (int i = 0; i < paramsCount; i++) {
			// Values are keyed by position: with paramTypes {"java.lang.String", "java.lang.Long"}
			// the loop reads paramValue0 and then paramValue1.
			paramValues[i] = intent.getExtras().getSerializable(PARAM_VALUE + Integer.toString(i));
			paramClasses[i] = Class.forName(paramTypes[i]);
		    }
		    // getMethod matches only public methods whose parameter classes match exactly, and a
		    // primitive parameter can't be named here because Class.forName does not resolve names
		    // like int.
		    Method method = getClass().getMethod(methodName, paramClasses);
		    method.invoke(this, paramValues);
		} else {
		    Method method = getClass().getMethod(methodName);
		    method.invoke(this);
		}
	    } catch (ClassNotFoundException e) {
		Log.wtf(LOG_TAG, e);
	    } catch (NoSuchMethodException e) {
		Log.wtf(LOG_TAG, e);
	    } catch (InvocationTargetException e) {
		Log.wtf(LOG_TAG, e);
	    } catch (IllegalAccessException e) {
		Log.wtf(LOG_TAG, e);
	    }
	}
    }
}
