/*
 * Turns each call on a dynamic proxy into an Intent that starts mServiceClass. The Intent carries
 * the method name under "method", each argument under "paramValue" plus its index, and the
 * parameter types' canonical names under "paramTypes".
 */
package com.zenredor.sirix.model.content.services;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ServiceInvocationHandler implements InvocationHandler {

	private static final String LOG_TAG = ServiceInvocationHandler.class.getSimpleName();

	private Context mContext;
	private Class<?> mServiceClass;

	public ServiceInvocationHandler(Context pContext, Class<?> pServiceClass) {
		mContext = pContext;
		mServiceClass = pServiceClass;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		final Intent intent = new Intent(mContext, mServiceClass);
		intent.putExtra("method", method.getName());

		final Class<?>[] paramTypes = method.getParameterTypes();
		final int paramCount = paramTypes != null ? paramTypes.length : 0;
		if (paramCount > 0) {
			final String[] values = new String[paramCount];
			for (int i = 0; i < paramCount; i++) {
				values[i] = paramTypes[i].getCanonicalName();
				// Each argument is cast to Serializable, so a non-serializable argument throws
				// ClassCastException before the service is started.
				intent.putExtra("paramValue" + Integer.toString(i), (Serializable) args[i]);
			}
			intent.putExtra("paramTypes", values);
		}

		mContext.startService(intent);
		// The caller gets null, not a result, because the work happens in the started service.
		return null;
	}

}
