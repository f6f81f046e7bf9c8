/*
 * Holds one nullable Boolean flag, read through its getter only.
 */
package cz.valsaro.core.api.common.data;

public class OffersAndCompetitions
{

  private Boolean allowNasimProRadost;

  public Boolean getAllowNasimProRadost()
  {
    return this.allowNasimProRadost;
  }
}
