package cz.valsaro.core.api.selfcare.data;

import android.os.Parcel;
import android.os.Parcelable;

import cz.valsaro.core.util.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A recharging order (recharging a prepaid number from the invoice): listed by the recharging
 * orders response and sent, built by {@link Builder}, in the create request. A one-time order names
 * its receivers in {@code receivers}, a recurrent one its receiver in {@code receiver}.
 */
public class RechargingOrder implements Parcelable {

    private String rechargingOrderId;
    private RechargingOrderType orderType;
    private RechargingTiming timing;
    private Double rechargingAmount;
    private Condition condition;
    private String receiver;
    private List<String> receivers;
    private String nickname;

    /**
     * Low-credit condition: recharge when the receiver's credit falls below the amount.
     */
    public static class Condition {
        private Integer amount;

        public Integer getAmount() {
            return amount;
        }
    }

    public String getRechargingOrderId() {
        return rechargingOrderId;
    }

    public RechargingTiming getTiming() {
        return timing;
    }

    public Double getRechargingAmount() {
        return rechargingAmount;
    }

    public Condition getCondition() {
        return condition;
    }

    public String getReceiver() {
        return receiver;
    }

    public List<String> getReceivers() {
        return receivers;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The receiver must be a valid phone number.
     */
    public boolean isValidReceiverNumber() {
        return receiver != null && Validator.isValidMsisdn(receiver);
    }

    /**
     * The amount must be given, above zero and at most the given maximum.
     */
    public boolean isValidAmount(BigDecimal maxAmount) {
        return rechargingAmount != null && rechargingAmount > 0
                && BigDecimal.valueOf(rechargingAmount).compareTo(maxAmount) <= 0;
    }

    /**
     * Without a condition the order is valid; a condition's amount must be above zero.
     */
    public boolean isValidLowCreditAmount() {
        return condition == null || condition.amount > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rechargingOrderId);
        dest.writeInt(orderType == null ? -1 : orderType.ordinal());
        dest.writeParcelable(timing, flags);
        dest.writeValue(rechargingAmount);
        dest.writeValue(condition == null ? null : condition.amount);
        dest.writeString(receiver);
        dest.writeStringList(receivers);
        dest.writeString(nickname);
    }

    protected RechargingOrder(Parcel in) {
        rechargingOrderId = in.readString();
        int type = in.readInt();
        orderType = type == -1 ? null : RechargingOrderType.values()[type];
        timing = in.readParcelable(RechargingTiming.class.getClassLoader());
        rechargingAmount = (Double) in.readValue(Double.class.getClassLoader());
        Integer conditionAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        if (conditionAmount != null) {
            condition = new Condition();
            condition.amount = conditionAmount;
        }
        receiver = in.readString();
        receivers = in.createStringArrayList();
        nickname = in.readString();
    }

    RechargingOrder() {
    }

    public static final Creator<RechargingOrder> CREATOR = new Creator<RechargingOrder>() {
        @Override
        public RechargingOrder createFromParcel(Parcel source) {
            return new RechargingOrder(source);
        }

        @Override
        public RechargingOrder[] newArray(int size) {
            return new RechargingOrder[size];
        }
    };

    /**
     * Builds a new order from the order form.
     */
    public static class Builder {
        private final RechargingOrder order = new RechargingOrder();

        public Builder setRechargingAmount(Double rechargingAmount) {
            order.rechargingAmount = rechargingAmount;
            return this;
        }

        public Builder setNickname(String nickname) {
            order.nickname = nickname;
            return this;
        }

        /**
         * A null amount means no low-credit condition.
         */
        public Builder setConditionAmount(Integer amount) {
            if (amount == null) {
                order.condition = null;
            } else {
                order.condition = new Condition();
                order.condition.amount = amount;
            }
            return this;
        }

        public Builder setOrderType(RechargingOrderType orderType) {
            order.orderType = orderType;
            return this;
        }

        public Builder setMonthly(int dayOfMonth) {
            order.timing = new RechargingTiming(RechargingPeriod.MONTHLY, dayOfMonth);
            return this;
        }

        public Builder setWeekly(int dayOfWeek) {
            order.timing = new RechargingTiming(RechargingPeriod.WEEKLY, dayOfWeek);
            return this;
        }

        public Builder setRecurrentReceiver(String receiver) {
            order.receiver = receiver;
            return this;
        }

        /**
         * A one-time order runs once, so it gets the one-time timing here.
         */
        public Builder setOnetimeReceiver(String receiver) {
            order.receivers = new ArrayList<>(Collections.singletonList(receiver));
            order.timing = new RechargingTiming(RechargingPeriod.ONETIME, null);
            return this;
        }

        public RechargingOrder create() {
            return order;
        }
    }
}
