/*
 * Builds intents for BaseActivity subclasses that carry a fragment class, its arguments and dialog
 * arguments as extras under fixed keys. Inside an activity, a NavigationRequest swaps the fragment
 * in R.id.content_main and then shows the request's dialog. createIntent is shared by both start
 * methods, so extras are always written the same way.
 */
package cz.valsaro.core.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cz.valsaro.core.R;
import cz.valsaro.core.app.BaseActivity;
import cz.valsaro.core.app.NavigationRequest;
import cz.valsaro.core.app.fragment.AlertDialogFragment;
import cz.valsaro.core.app.fragment.BaseFragment;

public final class Navigation {

    public static Intent createIntent(Context context,
                                      Class<? extends BaseActivity> activityClass,
                                      Bundle extras,
                                      Class<? extends BaseFragment> fragmentClass,
                                      Bundle arguments,
                                      AlertDialogFragment.Builder dialogBuilder) {

        // Every extra is optional, and a null argument simply leaves its key out of the intent.
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (fragmentClass != null) {
            // The class is not put into the intent directly; it is wrapped in
            // GsonTypeAdapters.ClassHolder under "navigation_fragment".
            intent.putExtra("navigation_fragment", new GsonTypeAdapters.ClassHolder(fragmentClass));
        }
        if (arguments != null) {
            intent.putExtra("navigation_args", arguments);
        }
        if (dialogBuilder != null) {
            // Only the builder's args are stored, under "alert_dialog", not the builder itself.
            intent.putExtra("alert_dialog", dialogBuilder.args);
        }
        return intent;
    }


    public static void startActivity(Context context, Class<? extends BaseActivity> activityClass) {
        Intent intent = createIntent(context, activityClass, null, null, null, null);
        context.startActivity(intent);
    }


    public static void startActivityNewTask(Context context,
                                            Class<? extends BaseActivity> activityClass,
                                            Bundle extras,
                                            Class<? extends BaseFragment> fragmentClass,
                                            Bundle arguments,
                                            AlertDialogFragment.Builder dialogBuilder) {

        Intent intent = createIntent(context, activityClass, extras, fragmentClass, arguments, dialogBuilder);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the started activity
        // becomes its only activity. NEW_TASK also allows starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    public static void navigate(BaseActivity activity, NavigationRequest request) {

        if (request.animate) {
            // With animation requested, queued transactions are flushed first so the new
            // transaction does not start while earlier ones are still pending.
            activity.getSupportFragmentManager().executePendingTransactions();
        }

        replaceFragment(activity, request);
    }


    public static void replaceFragment(BaseActivity activity, NavigationRequest request) {

        if (request.animate) {
            activity.getSupportFragmentManager().executePendingTransactions();
        }

        // The fragment class name becomes the back-stack entry name.
        String tag = request.fragmentClass.getName();

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        // Animations are used unless explicitly disabled
        boolean addToBackStack = (request.addToBackStack != null) ? request.addToBackStack : true;
        // Custom animations are set only when addToBackStack is null or true. An explicit false
        // skips them.
        if (addToBackStack) {
            transaction.setCustomAnimations(R.anim.fragment_fade_in,
                          R.anim.fragment_nothing,
                          R.anim.fragment_fade_in,
                          R.anim.fragment_nothing);
        }

        // The back-stack entry is added whatever addToBackStack holds. Fragment.instantiate builds
        // the fragment by reflection from the class name and attaches request.arguments.
        transaction.addToBackStack(tag).replace(R.id.content_main, Fragment.instantiate(activity,
                                                              request.fragmentClass.getName(),
                                                              request.arguments));

        // commit schedules the transaction to run later rather than running it immediately.
        transaction.commit();

        // alertDialog is shown as a dialog after the transaction; null shows nothing.
        showDialog(activity, request.alertDialog);
    }


    public static void showDialog(BaseActivity activity, DialogFragment dialog) {

        if (dialog != null) {
            // The dialog is added with a null tag, so it cannot be looked up by tag afterwards.
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
