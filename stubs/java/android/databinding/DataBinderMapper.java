// Stand-in for the DataBinderMapper that the data-binding compiler generates per app (the 1.3.1 runtime
// does not hold it, so nothing is shadowed): DataBindingUtil makes one with `new DataBinderMapper()` and
// ViewDataBinding reads its TARGET_MIN_SDK. It hands each lookup to this app's DataBinderMapperImpl, which
// extends it as it would the later runtime's abstract mapper.
package android.databinding;

import android.view.View;

public class DataBinderMapper {
    /** The manifest's minSdkVersion. */
    static final int TARGET_MIN_SDK = 21;

    private static final DataBinderMapper IMPL = new DataBinderMapperImpl();

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return IMPL.getDataBinder(bindingComponent, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return IMPL.getDataBinder(bindingComponent, views, layoutId);
    }

    public int getLayoutId(String tag) {
        return IMPL.getLayoutId(tag);
    }

    public String convertBrIdToString(int localId) {
        return IMPL.convertBrIdToString(localId);
    }
}
