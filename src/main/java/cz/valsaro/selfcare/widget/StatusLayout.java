/*
 * A linear layout that inflates a status icon and message, fills them from styled attributes and
 * lets callers replace either later. The error-message setters only pass through to the
 * status-message ones.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.resources.Styleable;

public class StatusLayout extends LinearLayoutCompat {

    private ImageView statusIcon;
    private AppCompatTextView statusMessage;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        // Uses the theme's statusLayoutStyle as the default style attribute.
        this(context, attrs, R.attr.statusLayoutStyle);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the inflated children to this layout puts them in place, so the lookups below
        // find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_status, this, true);

        statusIcon = (ImageView) findViewById(R.id.img_status_icon);
        statusMessage = (AppCompatTextView) findViewById(R.id.txt_status_message);

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.StatusLayout, defStyleAttr, 0);
        // Index 0 holds the message text and index 1 the icon resource, which defaults to 0.
        CharSequence message = ta.getText(0);
        int icon = ta.getResourceId(1, 0);
        ta.recycle();

        statusMessage.setText(message);
        statusIcon.setImageResource(icon);
    }

    public void setErrorMessage(CharSequence message) {
        setStatusMessage(message);
    }

    public void setErrorMessage(@StringRes int resId) {
        setStatusMessage(resId);
    }

    public void setStatusMessage(CharSequence message) {
        statusMessage.setText(message);
    }

    public void setStatusMessage(@StringRes int resId) {
        statusMessage.setText(resId);
    }

    public void setStatusIcon(int iconResId) {
        // Passing -1 clears the icon instead of loading a resource.
        if (iconResId != -1) {
            statusIcon.setImageResource(iconResId);
        } else {
            statusIcon.setImageDrawable(null);
        }
        // Sets the icon to GONE, freeing its space, whenever no drawable ended up set; the
        // constructor does not adjust visibility this way.
        statusIcon.setVisibility(statusIcon.getDrawable() == null ? View.GONE : View.VISIBLE);
    }
}
