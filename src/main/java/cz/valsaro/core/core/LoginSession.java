package cz.valsaro.core.core;

import cz.valsaro.core.api.gangaa.data.AAStatusStatus;

/**
 * Current login session status.
 * @see AAStatusStatus
 */
public final class LoginSession {

  private static final long STATUS_VALIDITY_MS = 60000L;

  AAStatusStatus status;

  /**
   * Set session status and remember the time it was set.
   * @param status
   */
  public final void setStatus (AAStatusStatus status) {
    this.status = status;
    this.timestamp = System.currentTimeMillis();
  }

  public long timestamp;

  /**
   * Active only when the code is on, the status has not expired (it is at most a minute old, the
   * period of the AA check), and the status carries a usable MSISDN.
   */
  public final boolean isActive() {
    if (status == null) {
      return false;
    }

    switch (status.getCode()) {
    case STATUS_ON:
      if (System.currentTimeMillis() - timestamp > STATUS_VALIDITY_MS) {
        return false;
      }
      if (extractMsisdn(status) != null) {
        return true;
      }
      break;
    default:
      break;
    }
    return false;
  }


  /**
   * Clear all parameters
   */
  public final void clear() {
    status = null;
    // The timestamp is updated on clearing too, so it marks the last change, not the last status
    // received.
    timestamp = System.currentTimeMillis();
  }

  /**
   * Logged user MSISDN.
   */
  public final String getMsisdn() {
    if (status == null) {
      return null;
    }

    return extractMsisdn(status);
  }

  private static String extractMsisdn (AAStatusStatus status) {
    final String numberString = status.getMsisdn();
    // "0" is treated the same as a missing number.
    if (numberString == null || numberString.equals("0")) {
      return null;
    }

    return numberString;
  }
}
