package cz.valsaro.core.api.selfcare.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * Form fields that the payment gateway page is opened with (the payment parameters of a payment
 * or top-up order response). Passed to the payment portal screen as a Parcelable.
 */
public class PaymentData implements Parcelable {

    private Map<String, String> redirectedForm;

    public PaymentData(Map<String, String> redirectedForm) {
        this.redirectedForm = redirectedForm;
    }

    public Map<String, String> getRedirectedForm() {
        return redirectedForm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(redirectedForm);
    }

    @SuppressWarnings("unchecked")
    protected PaymentData(Parcel in) {
        this.redirectedForm = in.readHashMap(PaymentData.class.getClassLoader());
    }

    public static final Parcelable.Creator<PaymentData> CREATOR = new Parcelable.Creator<PaymentData>() {
        public PaymentData createFromParcel(Parcel source) {
            return new PaymentData(source);
        }

        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
}
