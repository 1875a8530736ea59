/*
 * Holds one pending order as a mutable, serializable bean: the amount and rates as BigDecimal,
 * each with its own display string, plus an expiration Calendar and the order type. Setters store
 * values as given, and nothing here keeps a formatted string in step with its number. equals and
 * hashCode cover every field. Lazily built static comparators sort orders by id, instrument name,
 * type, amount, or the distance between the current and trigger rates.
 */
package com.zenredor.sirix.model.backend.data;

import com.zenredor.sirix.model.backend.domain.Changes;
import com.zenredor.sirix.model.backend.utils.DefaultComparator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Comparator;

/**
 * getId exposes only mId, but equals compares every field, so two objects with the same id and one
 * changed rate are unequal.
 */
public class PendingOrder implements Identifiable, Serializable {

	private long mId;
	private String mInstrumentName;
	private PendingOrderType mType;
	private BigDecimal mAmount;
	/**
	 * Set separately from mAmount, so the two can disagree unless the caller sets both; the same
	 * holds for each Formatted field below.
	 */
	private String mAmountFormatted;
	private BigDecimal mTriggerRate;
	private String mTriggerRateFormatted;
	private BigDecimal mStopLossRate;
	private String mStopLossRateFormatted;
	private BigDecimal mTakeProfitRate;
	private String mTakeProfitRateFormatted;
	private BigDecimal mCurrentRate;
	private String mCurrentRateFormatted;
	/**
	 * Compared by reference in equals, not with equals().
	 */
	private Changes mCurrentRateChanges;
	private Calendar mExpirationTime;
	private String mExpirationTimeFormatted;

	@Override
	public long getId() {
		return mId;
	}

	@Override
	public TradeOperationType getTradeOperationType() {
		return TradeOperationType.PENDING_ORDER;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getInstrumentName() {
		return mInstrumentName;
	}

	public void setInstrumentName(String instrumentName) {
		mInstrumentName = instrumentName;
	}

	public PendingOrderType getType() {
		return mType;
	}

	public void setType(PendingOrderType type) {
		mType = type;
	}

	public BigDecimal getAmount() {
		return mAmount;
	}

	public void setAmount(BigDecimal amount) {
		mAmount = amount;
	}

	public String getAmountFormatted() {
		return mAmountFormatted;
	}

	public void setAmountFormatted(String amountFormatted) {
		mAmountFormatted = amountFormatted;
	}

	public BigDecimal getTriggerRate() {
		return mTriggerRate;
	}

	public void setTriggerRate(BigDecimal triggerRate) {
		mTriggerRate = triggerRate;
	}

	public String getTriggerRateFormatted() {
		return mTriggerRateFormatted;
	}

	public void setTriggerRateFormatted(String triggerRateFormatted) {
		mTriggerRateFormatted = triggerRateFormatted;
	}

	public BigDecimal getStopLossRate() {
		return mStopLossRate;
	}

	public void setStopLossRate(BigDecimal stopLossRate) {
		mStopLossRate = stopLossRate;
	}

	public String getStopLossRateFormatted() {
		return mStopLossRateFormatted;
	}

	public void setStopLossRateFormatted(String stopLossRateFormatted) {
		mStopLossRateFormatted = stopLossRateFormatted;
	}

	public BigDecimal getTakeProfitRate() {
		return mTakeProfitRate;
	}

	public void setTakeProfitRate(BigDecimal takeProfitRate) {
		mTakeProfitRate = takeProfitRate;
	}

	public String getTakeProfitRateFormatted() {
		return mTakeProfitRateFormatted;
	}

	public void setTakeProfitRateFormatted(String takeProfitRateFormatted) {
		mTakeProfitRateFormatted = takeProfitRateFormatted;
	}

	public BigDecimal getCurrentRate() {
		return mCurrentRate;
	}

	public void setCurrentRate(BigDecimal currentRate) {
		mCurrentRate = currentRate;
	}

	public String getCurrentRateFormatted() {
		return mCurrentRateFormatted;
	}

	public void setCurrentRateFormatted(String currentRateFormatted) {
		mCurrentRateFormatted = currentRateFormatted;
	}

	public Changes getCurrentRateChanges() {
		return mCurrentRateChanges;
	}

	public void setCurrentRateChanges(Changes currentRateChanges) {
		mCurrentRateChanges = currentRateChanges;
	}

	public Calendar getExpirationTime() {
		return mExpirationTime;
	}

	public void setExpirationTime(Calendar expirationTime) {
		mExpirationTime = expirationTime;
	}

	public String getExpirationTimeFormatted() {
		return mExpirationTimeFormatted;
	}

	public void setExpirationTimeFormatted(String expirationTimeFormatted) {
		mExpirationTimeFormatted = expirationTimeFormatted;
	}

	@Override
	public boolean equals(Object o) {
		// The getClass test means an instance of a subclass is never equal to a PendingOrder.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PendingOrder that = (PendingOrder) o;

		if (mId != that.mId) return false;
		// BigDecimal.equals is scale-sensitive, so an amount of 1.5 and one of 1.50 make the
		// orders unequal; the same applies to every rate below.
		if (mAmount != null ? !mAmount.equals(that.mAmount) : that.mAmount != null) return false;
		if (mAmountFormatted != null ? !mAmountFormatted.equals(that.mAmountFormatted) : that.mAmountFormatted != null)
			return false;
		if (mCurrentRate != null ? !mCurrentRate.equals(that.mCurrentRate) : that.mCurrentRate != null) return false;
		if (mCurrentRateChanges != that.mCurrentRateChanges) return false;
		if (mCurrentRateFormatted != null ? !mCurrentRateFormatted.equals(that.mCurrentRateFormatted) : that.mCurrentRateFormatted != null)
			return false;
		if (mInstrumentName != null ? !mInstrumentName.equals(that.mInstrumentName) : that.mInstrumentName != null)
			return false;
		if (mStopLossRate != null ? !mStopLossRate.equals(that.mStopLossRate) : that.mStopLossRate != null)
			return false;
		if (mStopLossRateFormatted != null ? !mStopLossRateFormatted.equals(that.mStopLossRateFormatted) : that.mStopLossRateFormatted != null)
			return false;
		if (mTakeProfitRate != null ? !mTakeProfitRate.equals(that.mTakeProfitRate) : that.mTakeProfitRate != null)
			return false;
		if (mTakeProfitRateFormatted != null ? !mTakeProfitRateFormatted.equals(that.mTakeProfitRateFormatted) : that.mTakeProfitRateFormatted != null)
			return false;
		if (mTriggerRate != null ? !mTriggerRate.equals(that.mTriggerRate) : that.mTriggerRate != null) return false;
		if (mTriggerRateFormatted != null ? !mTriggerRateFormatted.equals(that.mTriggerRateFormatted) : that.mTriggerRateFormatted != null)
			return false;
		// mType is compared by identity, which is exact for enum constants.
		if (mType != that.mType) return false;
		if (mExpirationTime != null ? !mExpirationTime.equals(that.mExpirationTime) : that.mExpirationTime != null)
			return false;
		return mExpirationTimeFormatted != null ? mExpirationTimeFormatted.equals(that.mExpirationTimeFormatted) : that.mExpirationTimeFormatted == null;

	}

	@Override
	public int hashCode() {
		// Folds the long id into an int by XORing its upper 32 bits into its lower ones: mId 5
		// gives 5, and mId 1L<<32 gives 1.
		int result = (int) (mId ^ (mId >>> 32));
		// Chains in the same fields equals checks, so equal orders hash equally; a field added to
		// one method must be added to the other.
		result = 31 * result + (mInstrumentName != null ? mInstrumentName.hashCode() : 0);
		result = 31 * result + (mType != null ? mType.hashCode() : 0);
		result = 31 * result + (mAmount != null ? mAmount.hashCode() : 0);
		result = 31 * result + (mAmountFormatted != null ? mAmountFormatted.hashCode() : 0);
		result = 31 * result + (mTriggerRate != null ? mTriggerRate.hashCode() : 0);
		result = 31 * result + (mTriggerRateFormatted != null ? mTriggerRateFormatted.hashCode() : 0);
		result = 31 * result + (mStopLossRate != null ? mStopLossRate.hashCode() : 0);
		result = 31 * result + (mStopLossRateFormatted != null ? mStopLossRateFormatted.hashCode() : 0);
		result = 31 * result + (mTakeProfitRate != null ? mTakeProfitRate.hashCode() : 0);
		result = 31 * result + (mTakeProfitRateFormatted != null ? mTakeProfitRateFormatted.hashCode() : 0);
		result = 31 * result + (mCurrentRate != null ? mCurrentRate.hashCode() : 0);
		result = 31 * result + (mCurrentRateFormatted != null ? mCurrentRateFormatted.hashCode() : 0);
		result = 31 * result + (mCurrentRateChanges != null ? mCurrentRateChanges.hashCode() : 0);
		result = 31 * result + (mExpirationTime != null ? mExpirationTime.hashCode() : 0);
		result = 31 * result + (mExpirationTimeFormatted != null ? mExpirationTimeFormatted.hashCode() : 0);
		return result;
	}

	// comparators
	static class IdAscComparatorHolder {
		/**
		 * Each comparator sits in its own nested holder, so it is created only when its getter
		 * first touches the holder, and class initialization makes that happen once without
		 * locking. The Asc holders pass true to DefaultComparator and the Desc holders pass false.
		 */
		static final Comparator<PendingOrder> INSTANCE = new DefaultComparator<PendingOrder>(true) {
			@Override
			public Comparable getComparable(PendingOrder object) {
				// The long id is autoboxed to Long so it can serve as the Comparable key.
				return object.getId();
			}
		};
	}

	public static Comparator<PendingOrder> getIdAscComparator() {
		// Returns the same shared instance on every call.
		return IdAscComparatorHolder.INSTANCE;
	}

	static class IdDescComparatorHolder {
		static final Comparator<PendingOrder> INSTANCE = new DefaultComparator<PendingOrder>(false) {
			@Override
			public Comparable getComparable(PendingOrder object) {
				// Same key as the ascending holder; only the flag differs.
				return object.getId();
			}
		};
	}

	public static Comparator<PendingOrder> getIdDescComparator() {
		return IdDescComparatorHolder.INSTANCE;
	}

	static class NameAscComparatorHolder {
		static final Comparator<PendingOrder> INSTANCE = new DefaultComparator<PendingOrder>(true) {
			@Override
			public Comparable getComparable(PendingOrder object) {
				return object.getInstrumentName();
			}
		};
	}

	public static Comparator<PendingOrder> getNameAscComparator() {
		return NameAscComparatorHolder.INSTANCE;
	}

	static class NameDescComparatorHolder {
		static final Comparator<PendingOrder> INSTANCE = new DefaultComparator<PendingOrder>(false) {
			@Override
			public Comparable getComparable(PendingOrder object) {
				return object.getInstrumentName();
			}
		};
	}

	public static Comparator<PendingOrder> getNameDescComparator() {
		return NameDescComparatorHolder.INSTANCE;
	}

	static class ActionAscComparatorHolder {
		static final Comparator<PendingOrder> INSTANCE = new DefaultComparator<PendingOrder>(true) {
			@Override
			public Comparable getComparable(PendingOrder object) {
				// The key is the enum itself, whose natural order is declaration order (BUY_LIMIT,
				// SELL_LIMIT, BUY_STOP, SELL_STOP), not the displayed label.
				return object.getType();
			}
		};
	}

	public static Comparator<PendingOrder> getActionAscComparator() {
		return ActionAscComparatorHolder.INSTANCE;
	}

	static class ActionDescComparatorHolder {
		static final Comparator<PendingOrder> INSTANCE = new DefaultComparator<PendingOrder>(false) {
			@Override
			public Comparable getComparable(PendingOrder object) {
				return object.getType();
			}
		};
	}

	public static Comparator<PendingOrder> getActionDescComparator() {
		return ActionDescComparatorHolder.INSTANCE;
	}

	static class AmountAscComparatorHolder {
		static final Comparator<PendingOrder> INSTANCE = new DefaultComparator<PendingOrder>(true) {
			@Override
			public Comparable getComparable(PendingOrder object) {
				// BigDecimal.compareTo ignores scale, so 1.5 and 1.50 sort as equal here even
				// though equals treats them as different.
				return object.getAmount();
			}
		};
	}

	public static Comparator<PendingOrder> getAmountAscComparator() {
		return AmountAscComparatorHolder.INSTANCE;
	}

	static class AmountDescComparatorHolder {
		static final Comparator<PendingOrder> INSTANCE = new DefaultComparator<PendingOrder>(false) {
			@Override
			public Comparable getComparable(PendingOrder object) {
				return object.getAmount();
			}
		};
	}

	public static Comparator<PendingOrder> getAmountDescComparator() {
		return AmountDescComparatorHolder.INSTANCE;
	}

	static class DiffAscComparatorHolder {
		static final Comparator<PendingOrder> INSTANCE = new DefaultComparator<PendingOrder>(true) {
			@Override
			public Comparable getComparable(PendingOrder object) {
				// Both rates must be set, or subtract throws NullPointerException. With a current
				// rate of 1.2050 and a trigger of 1.2000 the key is 0.0050. A current rate of
				// 1.1950 also gives 0.0050, so orders at the same distance on either side of the
				// trigger sort together.
				return object.getCurrentRate().subtract(object.getTriggerRate()).abs();
			}
		};
	}

	public static Comparator<PendingOrder> getDiffAscComparator() {
		return DiffAscComparatorHolder.INSTANCE;
	}

	static class DiffDescComparatorHolder {
		static final Comparator<PendingOrder> INSTANCE = new DefaultComparator<PendingOrder>(false) {
			@Override
			public Comparable getComparable(PendingOrder object) {
				// Same distance key as the ascending comparator.
				return object.getCurrentRate().subtract(object.getTriggerRate()).abs();
			}
		};
	}

	public static Comparator<PendingOrder> getDiffDescComparator() {
		return DiffDescComparatorHolder.INSTANCE;
	}
}
