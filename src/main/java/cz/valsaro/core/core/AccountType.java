/*
 * Two account type constants, LEGACY and NGCRM, carrying no other data.
 */
package cz.valsaro.core.core;

public enum AccountType {
    LEGACY,
    NGCRM,
}
