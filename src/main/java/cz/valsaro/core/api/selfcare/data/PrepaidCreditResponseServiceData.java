package cz.valsaro.core.api.selfcare.data;

/**
 * Service data of the prepaid credit response.
 */
public class PrepaidCreditResponseServiceData {
    private PrepaidCredit prepaidCredit;

    public PrepaidCredit getPrepaidCredit() {
        return prepaidCredit;
    }

    /**
     * Main credit and the two bonus credits of a prepaid number; each is null when absent.
     */
    public static class PrepaidCredit {
        private Credit credit;
        private Credit bonusCredit;
        private Credit bonusCredit2;

        public Credit getCredit() {
            return credit;
        }

        public Credit getBonusCredit() {
            return bonusCredit;
        }

        public Credit getBonusCredit2() {
            return bonusCredit2;
        }
    }
}
