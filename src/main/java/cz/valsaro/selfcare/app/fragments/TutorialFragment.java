/*
 * Shows a ten-page picture tutorial in a ViewPager with a dots indicator, a title for each page,
 * and Next and Skip buttons. Three parallel lists must stay in step: the drawable array built in
 * onViewCreated, introStepTitles indexed by the current page, and the indicator length. Each page
 * change moves the dots and fades the title out, swaps its text, then fades it back in. Scrolling
 * from the second-last to the last page fades Next away, restyles Skip and moves it onto Next's
 * vertical position. Skip reports to the host through TutorialCallbacks.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.widget.DotsIndicator;

public class TutorialFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Must match imageIds in count and order, because updateTitle indexes this array by pager
     * position; a shorter array would throw.
     */
    public static final int[] introStepTitles = new int[]{
            R.string.intro_step_01,
            R.string.intro_step_02,
            R.string.intro_step_03,
            R.string.intro_step_04,
            R.string.intro_step_05,
            R.string.intro_step_06,
            R.string.intro_step_07,
            R.string.intro_step_08,
            R.string.intro_step_09,
            R.string.intro_step_10
    };
    private DotsIndicator dotsIndicator;
    ViewPager viewPager;
    private AppCompatTextView titleView;
    TutorialCallbacks callback;
    private AppCompatButton nextButton;
    private AppCompatButton skipButton;
    private AnimationSet animationSet;
    /**
     * Skip's starting Y, captured on the first scroll over the second-last page and used as the
     * start of its slide; it is boxed so that null means not yet captured, and onDestroyView
     * resets it.
     */
    private Float lastSkipY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (AppCompatTextView) view.findViewById(R.id.txt_title);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        dotsIndicator = (DotsIndicator) view.findViewById(R.id.indicator);
        nextButton = (AppCompatButton) view.findViewById(R.id.btn_next);
        skipButton = (AppCompatButton) view.findViewById(R.id.btn_skip);

        int[] imageIds = new int[]{
                R.drawable.intro_step_01,
                R.drawable.intro_step_02,
                R.drawable.intro_step_03,
                R.drawable.intro_step_04,
                R.drawable.intro_step_05,
                R.drawable.intro_step_06,
                R.drawable.intro_step_07,
                R.drawable.intro_step_08,
                R.drawable.intro_step_09,
                R.drawable.intro_step_10
        };
        int lenght = imageIds.length;
        // The indicator gets one dot for each image, so dots and pages always agree.
        dotsIndicator.setLenght(lenght);
        viewPager.setAdapter(new HelpPagerAdapter(getActivity(), imageIds));
        viewPager.addOnPageChangeListener(this);

        skipButton.setOnClickListener(new TutorialSkipClickListener(this));
        nextButton.setOnClickListener(new TutorialNextClickListener(this));

        // The title fades out for 100 ms, the end of that fade sets the title for the current
        // page, and the new title fades in over the next 100 ms. Neither fade holds its alpha
        // outside its own 100 ms.
        animationSet = new AnimationSet(true);
        Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateTitle();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        outAnimation.setDuration(100);
        outAnimation.setFillEnabled(true);
        Animation inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(100);
        inAnimation.setFillEnabled(true);
        inAnimation.setFillBefore(false);
        animationSet.addAnimation(inAnimation);
        // The in-fade starts once the 100 ms out-fade has ended, so the order in which the two are
        // added to the set does not affect timing.
        inAnimation.setStartOffset(outAnimation.getDuration());
        animationSet.addAnimation(outAnimation);

        // The first title is set directly, without a fade, and applySkipFade(0) gives Skip its
        // look before the last page: the inverse primary text colour and a fully transparent
        // background.
        updateTitle();
        applySkipFade(0);
    }

    private void updateTitle() {
        titleView.setText(introStepTitles[viewPager.getCurrentItem()]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops page callbacks from reaching this view's buttons; clearing
        // lastSkipY makes the next view capture Skip's position again.
        viewPager.clearOnPageChangeListeners();
        lastSkipY = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With ten pages this is position 8; positionOffset runs from 0 to 1 while moving to page
        // 9. Example: an offset of 0.5 gives Next alpha 0.5, a half-blended Skip colour and a
        // background alpha of 127.
        if (position == viewPager.getAdapter().getCount() - 2) { // second last
            nextButton.setAlpha(1 - positionOffset);
            applySkipFade(positionOffset);
            if (lastSkipY == null) {
                float skipY = skipButton.getY();
                // A Y of 0 is not stored; the method returns without moving Skip and tries the
                // capture again on the next callback.
                if (skipY == 0) {
                    return;
                }
                lastSkipY = skipY;
            }
            float diff = lastSkipY - nextButton.getY();
            // Example: lastSkipY 900 and Next at 1000 give diff -100, so an offset of 0.5 puts
            // Skip at 950 and an offset of 1 puts it at 1000.
            skipButton.setY(lastSkipY - diff * positionOffset);
        }
    }

    private void applySkipFade(float offset) {
        // Resolves the theme attribute to a colour resource; the blend runs from that colour at
        // offset 0 to button_help_text at offset 1.
        int attr = DisplayUtils.resolveResourceId(getContext(), android.R.attr.textColorPrimaryInverse);
        skipButton.setTextColor(android.support.v4.graphics.ColorUtils.blendARGB(
                ContextCompat.getColor(getContext(), attr),
                ContextCompat.getColor(getContext(), R.color.button_help_text),
                offset
        ));

        // mutate() keeps the alpha change from reaching other drawables that share the same state;
        // the alpha runs from 0 (transparent) to 255 (opaque).
        skipButton.getBackground().mutate().setAlpha((int) (255 * offset));
    }

    @Override
    public void onPageSelected(int i) {
        dotsIndicator.setPosition(i);
        // Clearing first restarts the fade from the beginning when pages change quickly.
        titleView.clearAnimation();
        titleView.startAnimation(animationSet);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement TutorialCallbacks, which TutorialSkipClickListener uses
            // through this field.
            callback = (TutorialCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TutorialFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_help;
    }

    /**
     * Static nested adapter that holds only the context and image ids, inflating one image page
     * per position.
     */
    private static final class HelpPagerAdapter extends PagerAdapter {
        private Context context;
        private int[] imageIds;

        private HelpPagerAdapter(Context context, int[] imageIds) {
            this.imageIds = imageIds;
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(context).inflate(R.layout.fragment_help_pager_item, container, false);
            ImageView imageView = (ImageView) v.findViewById(R.id.img);
            imageView.setImageResource(imageIds[position]);

            // The inflated view itself is returned as the page key, matching the identity check in
            // isViewFromObject.
            container.addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view object that instantiateItem returned as the key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface TutorialCallbacks {
        public void onTutorialSkipped();
    }
}
