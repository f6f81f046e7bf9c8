package cz.valsaro.selfcare.resources;

import cz.valsaro.selfcare.R;

/**
 * The attribute sets that the custom views and fragments read by index. Each is declared in
 * res/values/widgets_attrs.xml with its attributes in the order of those indexes.
 */
public final class Styleable {
    public static final int[] DashboardWeightItemView = R.styleable.DashboardWeightItemView;
    public static final int[] DotsIndicator = R.styleable.DotsIndicator;
    public static final int[] PinIndicator = R.styleable.PinIndicator;
    public static final int[] ProgressWheelBase = R.styleable.ProgressWheelBase;
    public static final int[] ProgressWheeCenter = R.styleable.ProgressWheelCenter;
    public static final int[] ProgressWheelCenterTwo = R.styleable.ProgressWheelCenterTwo;
    public static final int[] ProgressWheelCenterThree = R.styleable.ProgressWheelCenterThree;
    public static final int[] StatusLayout = R.styleable.StatusLayout;
    public static final int[] WebViewFragment = R.styleable.WebViewFragment;
}
