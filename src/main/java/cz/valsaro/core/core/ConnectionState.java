/*
 * Two connectivity states a caller can report: online or offline.
 */
package cz.valsaro.core.core;

public enum ConnectionState {

    ONLINE,

    OFFLINE

}
