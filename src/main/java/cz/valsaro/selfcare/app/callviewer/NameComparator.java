/*
 * Orders TextItem values so that texts without a lowercase letter come before texts with one, with
 * case-insensitive comparison of the text inside each group.
 */
package cz.valsaro.selfcare.app.callviewer;

import cz.valsaro.core.core.TextItem;

import java.util.Comparator;

public final class NameComparator implements Comparator {
  private final CallViewerViewModel viewModel;

  public NameComparator(CallViewerViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    // Both arguments must be TextItem instances, or these casts throw ClassCastException.
    TextItem item1 = (TextItem) o1;
    TextItem item2 = (TextItem) o2;
    String sl1 = item1.text.toString();
    String sl2 = item2.text.toString();

    // names containing letters go after plain numbers
    if (CallViewerViewModel.containsLetter(sl1)) {
      if (!CallViewerViewModel.containsLetter(sl2)) {
        // o1 > o2
        return 1;
      }
      return sl1.compareToIgnoreCase(sl2);
    } else {
      if (!CallViewerViewModel.containsLetter(sl2)) {
        return sl1.compareToIgnoreCase(sl2);
      }
    }

    // Reached only when o1 has no lowercase letter and o2 has one; for example, "123" against
    // "mom" gives -1.
    return -1;
  }
}
