/*
 * Amount and currency pair, built by parsing display text or from a double; ZERO in CZK is the
 * fallback for unusable input.
 */
package cz.valsaro.core.core;

import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.StringUtils;

import java.math.BigDecimal;

public final class Money {

    public static final CharSequence CZK_CODE = "CZK";
    /**
     * parse returns this one shared instance for every empty or unparseable input.
     */
    public static final Money ZERO = new Money(BigDecimal.ZERO, CZK_CODE);

    public BigDecimal amount;
    public CharSequence currency;

    private Money(BigDecimal amount, CharSequence currency) {
        this.amount = amount;
        this.currency = currency;
    }

    public final CharSequence format() {
        return NumberFormatUtils.formatDecimalWithUnit(amount, currency);
    }

    @Override
    public final String toString() {
        return format().toString();
    }

    public static Money parse(CharSequence moneyString, CharSequence currency) {
        // Dots become commas, then everything but digits and commas is dropped, then commas become
        // dots. "1 234,50 Kč" gives 1234.50, and "99," loses its trailing separator to give 99.
        // "1.234,50" yields "1.234.50", which fails to parse and returns ZERO.
        String amountString = moneyString.toString().replace(".", ",");
        String digitsString;
        if (amountString != null) {
            digitsString = amountString.replaceAll("[^\\d,]", "");
        } else {
            digitsString = "";
        }
        if (!StringUtils.isEmpty(digitsString)) {
            String decimalAmount = digitsString.replace(',', '.');
            if (decimalAmount.endsWith(".")) {
                decimalAmount = decimalAmount.substring(0, decimalAmount.length() - 1);
            }
            try {
                BigDecimal amount = new BigDecimal(decimalAmount);
                return new Money(amount, currency);
            } catch (NumberFormatException e) {
                // parsing exception
                LogCategory.common.logInfo("Problem with parsing amount value " + amountString);
            }
        }
        return ZERO;
    }

    /**
     * BigDecimal.valueOf uses the Double.toString form, so 0.1 stays 0.1.
     */
    public static Money of(double amount, CharSequence currency) {
        return new Money(BigDecimal.valueOf(amount), currency);
    }
}
