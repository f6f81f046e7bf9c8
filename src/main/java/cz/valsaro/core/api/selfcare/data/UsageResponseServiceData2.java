package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.StringUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * Combines usage entries with spending figures: total amounts with and without VAT, amounts by
 * revenue code, revenue-code detail, billing date and a show-spending flag. Amount getters pass
 * values through sanitizeAmountScale, so callers get zero instead of null and no trailing zeros.
 * The two-argument constructor fills usage, availability, spending totals and billing date from
 * the older usage response and a spending response. The revenue-code lists and showSpending are
 * filled only by deserialization, and no constructor sets them.
 */
public class UsageResponseServiceData2 {

    private DataAvailability dataAvailability;

    private List<Usage> usage;

    private List<AmountByRevenueCode> totalAmountByRevenueCode;

    private List<AmountDetailRevenueCodeUC> amountDetailRevenueCodeUC;

    private BigDecimal totalAmountSpent;

    private BigDecimal totalAmountSpentWoVat;

    private BillingDate billingDate;

    /**
     * No constructor sets this flag, so a response built in code reads false.
     */
    private boolean showSpending;

    public UsageResponseServiceData2() {
    }

    public UsageResponseServiceData2(UsageResponseServiceData usageResponse, MySpendingPhoneNumberResponseServiceData spendingResponse) {
        this();
        this.usage = usageResponse.getUsages();
        this.dataAvailability = usageResponse.getDataAvailability();
        // A null total becomes 0; otherwise the amount passes through a double and
        // BigDecimal.valueOf, so it takes that double's decimal text.
        this.totalAmountSpent = BigDecimal.valueOf(spendingResponse.getTariff().getTotalAmountSpent() != null ? spendingResponse.getTariff().getTotalAmountSpent().doubleValue() : 0d);
        this.totalAmountSpentWoVat = BigDecimal.valueOf(spendingResponse.getTariff().getTotalAmountSpent() != null ? spendingResponse.getTariff().getTotalAmountSpent().doubleValue() : 0d);
        this.billingDate = spendingResponse.getTariff().getBillingDay();

    }

    public BillingDate getBillingDay() {
        return billingDate;
    }


    /**
     * Rounded to whole units; 1234.5 gives 1235, and 100 gives 1E+2 because the trailing zeros are
     * stripped.
     */
    public BigDecimal getTotalAmountSpentScale0() {
        return sanitizeAmountScale(totalAmountSpent, 0);

    }

    public BigDecimal getTotalAmountSpentWoWatScale0() {
        return sanitizeAmountScale(totalAmountSpentWoVat, 0);

    }

    public BigDecimal getTotalAmountSpentScale2() {
        return sanitizeAmountScale(totalAmountSpent, 2);

    }

    public BigDecimal getTotalAmountSpentWoWatScale2() {
        return sanitizeAmountScale(totalAmountSpentWoVat, 2);
    }

    public List<Usage> getUsages() {
        if (usage == null) {
            usage = Collections.emptyList();
        }
        return usage;
    }

    public DataAvailability getDataAvailability() {
        return dataAvailability;
    }

    public void appendUsages(List<Usage> usageList) {
        usageList.addAll(this.usage);
        this.usage = usageList;
    }

    public List<AmountByRevenueCode> getTotalAmountByRevenueCode() {
        return totalAmountByRevenueCode;
    }

    public List<AmountDetailRevenueCodeUC> getAmountDetailRevenueCodeUC() {
        return amountDetailRevenueCodeUC;
    }

    /**
     * Matches codes ignoring letter case. The loop does not stop at the first match, so the last
     * matching entry wins. A null list, an empty code or no match gives zero at scale 2. The two
     * flags are passed unchanged to that entry's getProperAmount.
     */
    public BigDecimal getProperAmountByRevenueCode(String revenueCode, boolean previousMonthPayBeforeLastInvoce, boolean currentMonthNotSentInvoice) {
        BigDecimal actualAmount = null;
        if (totalAmountByRevenueCode != null && !StringUtils.isEmpty(revenueCode)) {
            for (AmountByRevenueCode revenueCodeObject : totalAmountByRevenueCode) {
                if (revenueCode.equalsIgnoreCase(revenueCodeObject.getRevenueCode())) {
                    actualAmount = revenueCodeObject.getProperAmount(previousMonthPayBeforeLastInvoce, currentMonthNotSentInvoice);
                }
            }
        }
        return sanitizeAmountScale(actualAmount, 2);
    }

    /**
     * The three fee getters differ only in the fixed revenue code they pass.
     */
    public BigDecimal getProperAmountOfRegularFees(boolean previousMonthPayBeforeLastInvoce, boolean currentMonthNotSentInvoice) {
        return getProperAmountByRevenueCode("RC", previousMonthPayBeforeLastInvoce, currentMonthNotSentInvoice);
    }

    public BigDecimal getProperAmountOfOnetimeFees(boolean previousMonthPayBeforeLastInvoce, boolean currentMonthNotSentInvoice) {
        return getProperAmountByRevenueCode("OC", previousMonthPayBeforeLastInvoce, currentMonthNotSentInvoice);
    }

    public BigDecimal getProperAmountOfAdditionalFees(boolean previousMonthPayBeforeLastInvoce, boolean currentMonthNotSentInvoice) {
        return getProperAmountByRevenueCode("UC", previousMonthPayBeforeLastInvoce, currentMonthNotSentInvoice);
    }

    /**
     * Null becomes zero; then the value is rounded half up to the given scale and trailing zeros
     * are stripped. For example, 12.345 at scale 2 gives 12.35 and 12.50 gives 12.5.
     */
    private BigDecimal sanitizeAmountScale(BigDecimal value, int scale) {
        return (value == null ? BigDecimal.ZERO : value).setScale(scale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
    }

    public boolean isShowSpending() {
        return showSpending;
    }
}
