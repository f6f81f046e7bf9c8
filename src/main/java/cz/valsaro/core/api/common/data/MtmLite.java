/*
 * Concrete MigrationClass storing its values as plain fields; getters return them unchanged except
 * validity, which is floored at 30000.
 */
package cz.valsaro.core.api.common.data;

import java.util.List;

public class MtmLite extends MigrationClass
{

  private String migrationType;

  private MigrationTypeA migrationTypeA;

  private MigrationTypeB migrationTypeB;

  private List<Integer> notAllowedSegment;

  private Long validity;

  @Override
  public String getMigrationtype()
  {
    return this.migrationType;
  }

  @Override
  public List<Integer> getNotAllowedSegment()
  {
    return this.notAllowedSegment;
  }

  @Override
  public MigrationTypeA getMigrationTypeA()
  {
    return this.migrationTypeA;
  }

  @Override
  public MigrationTypeB getMigrationTypeB()
  {
    return this.migrationTypeB;
  }

  // never less than the minimum validity
  @Override
  public Long getValidity()
  {
    // validity must be set before this call, since unboxing null throws; 10000 gives 30000, 60000
    // gives 60000.
    return this.validity.longValue() >= 30000L ? this.validity.longValue() : 30000L;
  }

  @Override
  public void setValidity(Long validity)
  {
    this.validity = validity;
  }
}
