/*
 * Turns a successful login reply into a LoginResponse. After ErrorParser's top-level status check,
 * it reads the "Data" object and fails early on a non-zero ResultType. It then takes the session
 * id, account, instrument and daily-instrument lists and the pending-order expiration flag from
 * "ApplicationData". It also reads the platform clock, which it turns into a millisecond offset
 * from the device clock.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenredor.sirix.model.backend.data.RequestFailReason;
import com.zenredor.sirix.model.backend.data.RequestFailedInfo;
import com.zenredor.sirix.model.backend.rawdata.RawAccount;
import com.zenredor.sirix.model.backend.rawdata.RawDailyInstrument;
import com.zenredor.sirix.model.backend.rawdata.RawInstrument;
import com.zenredor.sirix.model.techservices.network.error.ErrorUtils;
import com.zenredor.sirix.model.techservices.network.exceptions.FailureRequestException;
import com.zenredor.sirix.model.techservices.network.responses.LoginResponse;

import java.util.Calendar;

/**
 * Parser for login response.
 * 
 */
public class LoginParser extends ErrorParser<LoginResponse> {

	/** Class log tag. */
	private static final String LOG_TAG = LoginParser.class.getSimpleName();

	@Override
	protected LoginResponse parseRootJsonObject(final Gson gson, final JsonParser jsonParser,
			final JsonObject rootObject) throws FailureRequestException {

		JsonObject dataObject = rootObject.get("Data").getAsJsonObject();

		int resultType = dataObject.get("ResultType").getAsInt();

		// A passing Success flag is not enough for login, because the outcome also lives in
		// ResultType. Any value other than SUCCESS (0) throws before any other field is read.
		checkErrors(resultType);

		String sessionId = dataObject.get("SessionID").getAsString();

		JsonObject applicationDataObject = dataObject.get("ApplicationData").getAsJsonObject();
		// extract account info
		JsonElement accountInfoElement = applicationDataObject.get("AccountInfo");

		// If "AccountInfo" is absent, the element is null and Gson's fromJson returns null, so
		// accountInfo can be null.
		RawAccount accountInfo = gson.fromJson(accountInfoElement, RawAccount.class);

		// getAsJsonArray casts the member. A missing key gives null, which Gson turns into a null
		// array, and a value that is not an array throws ClassCastException.
		JsonArray instrumentsArray = applicationDataObject.getAsJsonArray("InstrumentsInfo");

		// extract instruments data
		RawInstrument[] instruments = gson.fromJson(instrumentsArray, RawInstrument[].class);

		JsonArray dailyInstrumentsArray = applicationDataObject.getAsJsonArray("DailyInstrumentInfo");

		// extract daily instruments data
		RawDailyInstrument[] dailyInstruments = gson.fromJson(dailyInstrumentsArray, RawDailyInstrument[].class);

		// Unlike the arrays above, a missing flag throws a NullPointerException here, because
		// getAsBoolean is called on null.
		boolean canSetExpirationForPendingOrders = applicationDataObject.get("CanSetExpirationForPendingOrders")
				.getAsBoolean();

		// extract current platform datetime from json and calculate client time differences from this datetime
		Calendar platformTime = gson.fromJson(applicationDataObject.get("CurrentPlatformTime"), Calendar.class);
		// Calendar's millisecond value counts from the UTC epoch regardless of its time zone, so
		// it compares directly with System.currentTimeMillis().
		long platformUtc = platformTime.getTimeInMillis();
		long nowUtc = System.currentTimeMillis();
		// The offset is positive when the device clock runs ahead of the platform. For example, a
		// device time of 1,000,500 ms and a platform time of 1,000,000 ms give 500.
		long diffWithPlatformTime = nowUtc - platformUtc;

		return new LoginResponse(sessionId, accountInfo, instruments, dailyInstruments,
				canSetExpirationForPendingOrders, diffWithPlatformTime);
	}

	/**
	 * Check login errors.
	 * 
	 * @param resultType
	 *            - Error code.
	 * @throws FailureRequestException
	 *             - Login would produce error.
	 */
	private void checkErrors(final int resultType) throws FailureRequestException {
		// Builds the failure info from three lookups on the login converter, all keyed by the same
		// code: a fail reason, a message id and an analytics message id.
		if (resultType != SUCCESS) {
			throw new FailureRequestException(
					new RequestFailedInfo(ErrorUtils.LOGIN_CONVERTER.getReason(resultType,
							RequestFailReason.INVALID_CREDENTIALS), ErrorUtils.LOGIN_CONVERTER.getMessageId(
							resultType), ErrorUtils.LOGIN_CONVERTER.getAnalyticsMessageId(resultType)));
		}
	}

}
