/*
 * Finds a ViewFlipper in a bound layout, records which child index holds the content, progress and
 * message views, and switches between them. bindViews must run before any flip or message call,
 * because the positions start at -1 and flipTo rejects -1. showMessage fills the message child's
 * text and icon, hides its status container and then flips to it.
 */
package cz.valsaro.core.app.state;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.util.LogCategory;

/**
 * Holds a ViewFlipper with progress, message and content children.
 *
 */
public final class FlipperHolder {

    public ViewFlipper flipper;

    /**
     * Makes the first flipTo call setDisplayedChild even when the flipper already shows the
     * requested child, for example index 0 at start.
     */
    private boolean firstShow = true;

    /**
     * -1 means the child has not been found yet; flipTo throws on it.
     */
    private int progressPos = -1;
    private int messagePos = -1;
    private int contentPos = -1;

    // Viewcontext for strings.
    private Context context;

    /**
     * Find the flipper and the positions of its progress, message and content children.
     *
     * @param root
     */
    public final void bindViews(View root) {
        flipper = (ViewFlipper) root.findViewById(AppResources.ViewIds.flipper);
        // Kept so showMessageRes can resolve string resources.
        context = root.getContext();

        if (flipper == null) {
            throw new IllegalStateException("ViewFlipper not found in layout");
        }

        // Children with any other id are skipped; if two children share an id, the later index
        // wins.
        for (int i = 0, j = flipper.getChildCount(); i < j; i++) {
            if (flipper.getChildAt(i).getId() == AppResources.ViewIds.lay_content) {
                contentPos = i;
            } else if (flipper.getChildAt(i).getId() == AppResources.ViewIds.lay_progress) {
                progressPos = i;
            } else if (flipper.getChildAt(i).getId() == AppResources.ViewIds.lay_message) {
                messagePos = i;
            }
        }

        // A layout missing any of the three children fails here, at bind time, rather than on a
        // later flip.
        if (contentPos == -1 || progressPos == -1 || messagePos == -1) {
            throw new IllegalStateException("not all viewFlipper views found: flipPosProgress=" + progressPos + ", flipPosMessage=" + messagePos + ", flipPosContent=" + contentPos);
        }
    }

    public final void flipToContent() {
        LogCategory.gui.logDebug("flipToContent");
        flipTo(contentPos);
    }

    public final void flipToProgress() {
        LogCategory.gui.logDebug("flipToProgress");
        flipTo(progressPos);
    }

    public final void flipToMessage() {
        LogCategory.gui.logDebug("flipToMessage");
        flipTo(messagePos);
    }

    /**
     *
     * @param ref
     * @param iconRef
     */
    public final void showMessageRes(int ref, int iconRef) {
        showMessage(context.getText(ref), iconRef);
    }

    /**
     *
     * @param message
     * @param iconRef icon resource, -1 for none
     */
    public final void showMessage(CharSequence message, int iconRef) {
        // Show message container section
        ((LinearLayoutCompat) flipper.getChildAt(messagePos).findViewById(AppResources.ViewIds.lay_message_container)).setVisibility(View.VISIBLE);
        ((FrameLayout) flipper.getChildAt(messagePos).findViewById(AppResources.ViewIds.lay_status_container)).setVisibility(View.GONE);
        AppCompatTextView messageText = (AppCompatTextView) flipper.getChildAt(messagePos).findViewById(AppResources.ViewIds.txt_message);
        ImageView icon = (ImageView) flipper.getChildAt(messagePos).findViewById(AppResources.ViewIds.img_icon);

        messageText.setText(message);
        // An iconRef of -1 becomes resource 0, so no icon resource is set.
        icon.setImageResource(iconRef == -1 ? 0 : iconRef);

        // Flip to message screen
        flipToMessage();
    }

    /**
     * Switch to specified flipper child.
     */
    private void flipTo(int childIndex) {
        if (childIndex == -1) {
            throw new IllegalArgumentException("bad child index: " + childIndex);
        }

        // After the first show, a request for the child already on screen skips setDisplayedChild,
        // so the flipper is not reset to the same view.
        if (firstShow || flipper.getDisplayedChild() != childIndex) {
            firstShow = false;
            flipper.setDisplayedChild(childIndex);
        }
    }

}
