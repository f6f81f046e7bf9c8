/*
 * Handles toolbar navigation clicks set up by BaseActivity.updateToolbarNavigation: at the root
 * level (goUp true) it calls navigateUp, and deeper it calls onBackPressed.
 */
package cz.valsaro.core.app;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener {
    private final BaseActivity activity;
    private final boolean goUp;

    NavigationClickListener(BaseActivity activity, boolean goUp) {
        this.activity = activity;
        this.goUp = goUp;
    }

    @Override
    public final void onClick(View v) {
        final BaseActivity activity = this.activity;
        if (goUp) {
            activity.navigateUp();
        } else {
            activity.onBackPressed();
        }
    }
}
