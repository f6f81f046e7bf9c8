/*
 * Row or column of PIN dots that grow as digits are entered and shrink as they are removed. The
 * constructor builds count equally weighted child views at 0.3 scale. setStep then animates only
 * the dots between the old and new step. reset pulses the empty dots, shrinks the filled ones back
 * and sets step to 0. Step counts the filled dots and indexes the children directly, so it must
 * stay within 0..count for getChildAt to return a view.
 */
package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.resources.Styleable;

public class PinIndicator extends LinearLayout {

    private int count;
    private int step;

    private int dotBackgroundRes;

    public PinIndicator(final Context context) {
        super(context);

        initAttributes(context, null);
    }

    public PinIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    private void initAttributes(final Context context, final AttributeSet attrs) {
        // Only the pinIndicatorStyle default applies. Count falls back to 4 and step to 0 when
        // they are unset.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.PinIndicator, R.attr.pinIndicatorStyle, 0);

        count = typedArray.getInt(0, 4);
        step = typedArray.getInt(2, 0);

        dotBackgroundRes = typedArray.getResourceId(1, 0);

        typedArray.recycle();

        for (int i = 0; i < count; i++) {
            final View view = new View(getContext());

            // Along the orientation axis each dot gets size 0 and weight 1, so the dots share that
            // length equally and fill the other axis. Orientation is read here at construction, so
            // changing it later does not update these parameters.
            final LayoutParams layoutParams = new LayoutParams(getOrientation() == HORIZONTAL ? 0 : LayoutParams.MATCH_PARENT, getOrientation() == HORIZONTAL ? LayoutParams.MATCH_PARENT : 0);

            layoutParams.weight = 1;

            final int size = DisplayUtils.dpToPx(getContext(), 5f);

            layoutParams.setMargins(size, size, size, size);

            view.setClickable(false);
            // Base scale of every dot. The scale animations multiply it, so a fully grown dot
            // shows at 3 × 0.3 of its laid-out size.
            view.setScaleX(0.3f);
            view.setScaleY(0.3f);
            view.setBackgroundResource(dotBackgroundRes);

            addView(view, layoutParams);
        }
    }

    public int getStep() {
        return step;
    }

    public void setStep(final int newStep) {
        if (step == newStep) {
            return;
        }

        // On removal, dots from newStep to step-1 shrink from 3x to 1x; going from step 4 to
        // newStep 2 animates children 2 and 3.
        if (step > newStep) {
            for (int i = newStep; i < step; i++) {
                final View view = getChildAt(i);

                final ScaleAnimation scaleAnimation = new ScaleAnimation(3f, 1f, 3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                // Fill-after keeps the end scale once the 300 ms bounce finishes; without it the
                // dot would snap back.
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setDuration(300);
                scaleAnimation.setInterpolator(new BounceInterpolator());

                view.startAnimation(scaleAnimation);
            }
        } else {
            // On entry, dots from step to newStep-1 grow from 1x to 3x. Going from 1 to 3 animates
            // children 1 and 2.
            for (int i = step; i < newStep; i++) {
                final View view = getChildAt(i);

                final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 3f, 1f, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                scaleAnimation.setFillAfter(true);
                scaleAnimation.setDuration(300);
                scaleAnimation.setInterpolator(new BounceInterpolator());

                view.startAnimation(scaleAnimation);
            }
        }

        step = newStep;
    }

    public final void reset() {

        // Unfilled dots pulse. The first animation grows them to 3x over 300 ms. The second starts
        // 300 ms later and multiplies by one third, so the set ends at 1x.
        for (int i = step; i < count; i++) {
            final AnimationSet animSet = new AnimationSet(false);

            final ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f, 3f, 1f, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation2.setInterpolator(new BounceInterpolator());
            scaleAnimation2.setDuration(300);

            final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f / 3, 1f, 1f / 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation.setInterpolator(new BounceInterpolator());
            scaleAnimation.setStartOffset(300);
            scaleAnimation.setDuration(300);

            animSet.addAnimation(scaleAnimation2);
            animSet.addAnimation(scaleAnimation);
            animSet.setFillAfter(true);

            final View view = getChildAt(i);

            view.startAnimation(animSet);
        }

        // Filled dots wait 300 ms, the length of the grow phase, then shrink from 3x to 1x, so
        // both groups finish together at 600 ms.
        for (int i = 0; i < step; i++) {
            final ScaleAnimation scaleAnimation = new ScaleAnimation(3f, 1f, 3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation.setFillAfter(true);
            scaleAnimation.setStartOffset(300);
            scaleAnimation.setDuration(300);
            scaleAnimation.setInterpolator(new BounceInterpolator());

            final View view = getChildAt(i);

            view.startAnimation(scaleAnimation);
        }

        step = 0;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Forces the height to exactly a quarter of the offered width, whatever height was
        // requested: a 400 px width gives a height of 100 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 4, MeasureSpec.EXACTLY));
    }
}
