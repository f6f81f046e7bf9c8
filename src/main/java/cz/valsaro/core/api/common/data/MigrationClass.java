/*
 * Abstract contract for a migration config: type string, excluded segment ids, message sets A and
 * B, and a settable validity.
 */
package cz.valsaro.core.api.common.data;

import java.util.List;

public abstract class MigrationClass
{
  /**
   * Floor that subclass getValidity implementations clamp to.
   */
  public static final long MIN_VALIDITY = 30000L;

  public abstract String getMigrationtype();

  public abstract List<Integer> getNotAllowedSegment();

  public abstract MigrationTypeA getMigrationTypeA();

  public abstract MigrationTypeB getMigrationTypeB();

  public abstract Long getValidity();

  public abstract void setValidity(Long validity);
}
