/*
 * Holds the parsed invoice detail as a tree of nested nodes. Overall leads through Index, BankInfo
 * and PaymentMethod to an int content, and through VATs and VATCategory to OverpaymentBase, a
 * Content node from the bill detail class. A reference field stays null when its node is missing,
 * so a reader must null-check every step.
 */
package cz.valsaro.core.api.selfcare.data;

/**
 * Invoice detail document. As in {@link InvoiceDetailBillResponseServiceData}, field names match
 * the capitalised JSON keys exactly.
 */
public class InvoiceDetailResponseServiceData {

    private Overall Overall;

    public Overall getOverall() {
        return Overall;
    }

    public static class Overall {
        private Index Index;
        /**
         * The field is named VATs while its class is Vats; the key follows the field name.
         */
        private Vats VATs;

        public Index getIndex() {
            return Index;
        }

        public Vats getVATs() {
            return VATs;
        }
    }

    public static class Index {
        private BankInfo BankInfo;

        public BankInfo getBankInfo() {
            return BankInfo;
        }
    }

    public static class BankInfo {
        private PaymentMethod PaymentMethod;

        public PaymentMethod getPaymentMethod() {
            return PaymentMethod;
        }
    }

    public static class PaymentMethod {
        private int content;

        public int getContent() {
            return content;
        }
    }

    public static class Vats {
        private VATCategory VATCategory;

        public VATCategory getVATCategory() {
            return VATCategory;
        }
    }

    public static class VATCategory {
        private InvoiceDetailBillResponseServiceData.Content OverpaymentBase;

        public InvoiceDetailBillResponseServiceData.Content getOverpaymentBase() {
            return OverpaymentBase;
        }
    }
}
