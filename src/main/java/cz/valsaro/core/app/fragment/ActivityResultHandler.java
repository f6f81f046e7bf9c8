/*
 * Callback for activity results passed as a Bundle; the return value tells whether the result was
 * handled.
 */
package cz.valsaro.core.app.fragment;

import android.os.Bundle;

public interface ActivityResultHandler {
    boolean onActivityResult2(int requestCode, int resultCode, Bundle data);
}
