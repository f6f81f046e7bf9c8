/*
 * Holds a fixed name and returns it from getName, ignoring the supplied Context.
 */
package cz.valsaro.core.core;

import android.content.Context;

public final class SearchQuery implements NamedItem {

  public final String name;

  public SearchQuery(String name) {
    this.name = name;
  }

  @Override
  public final String getName(Context context) {
    return this.name;
  }

}
