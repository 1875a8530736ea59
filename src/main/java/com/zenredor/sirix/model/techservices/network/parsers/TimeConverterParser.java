/*
 * Supplies the time-conversion half of Parser by delegating to an injected ITimeConverter. Until
 * setTimeConverter provides one, both conversions return their input unchanged, so 5000 maps to
 * 5000. The converter can be replaced or cleared with null at any time.
 */
package com.zenredor.sirix.model.techservices.network.parsers;

import com.zenredor.sirix.model.backend.data.ITimeConverter;

public abstract class TimeConverterParser<Resp> implements Parser<Resp> {
	private ITimeConverter mTimeConverter;

	@Override
	public void setTimeConverter(ITimeConverter timeConverter) {
		mTimeConverter = timeConverter;
	}

	@Override
	public long convertToServerTime(long clientTime) {
		if (mTimeConverter != null) {
			return mTimeConverter.convertToServerTime(clientTime);
		}
		return clientTime;
	}

	@Override
	public long convertToClientTime(long serverTime) {
		if (mTimeConverter != null) {
			return mTimeConverter.convertToClientTime(serverTime);
		}
		return serverTime;
	}
}
