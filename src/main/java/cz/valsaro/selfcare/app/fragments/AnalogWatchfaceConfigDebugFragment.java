/*
 * Builds a debug screen of watch-face previews in four horizontal rows, each preview given a
 * different mix of sample usage data and display modes. onCreateView inflates the layout and
 * caches the switch, spinners and rows; onViewCreated then wires the listeners and fills the rows,
 * so it relies on those fields being set first. The two spinner listeners walk every child of all
 * four rows and cast it to AbstractWatchView, so the rows must hold only views made by
 * createWidget. Rows two and four mark every preview as roaming, and rows three and four mark
 * every preview as not round. The switch sends a roaming on or off message to
 * WearCommunicationService.
 */
package cz.valsaro.selfcare.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.wear.common.ConfigActions;
import cz.valsaro.selfcare.parcel.Record;
import cz.valsaro.selfcare.wear.WearCommunicationService;
import cz.valsaro.selfcare.widget.AbstractWatchView;
import cz.valsaro.selfcare.widget.AnalogWatchView;
import cz.valsaro.selfcare.widget.DigitalWatchView;

/**
 * Acts as the roaming switch's own checked-change listener, so toggling the switch goes straight
 * to onCheckedChanged below.
 */
public class AnalogWatchfaceConfigDebugFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * The four preview rows; null until onCreateView runs, then read by onViewCreated and by both
     * spinner callbacks.
     */
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout thirdRow;
    private LinearLayout fourthRow;

    /**
     * Its initial state comes from PackageUtil.isRoaming, and each change sends a message to the
     * wear service.
     */
    private SwitchCompat roamingSwitch;

    /**
     * Spinner positions index straight into resource integer arrays, so each spinner's entries
     * must line up with its array.
     */
    private Spinner accentColorSpinner;
    private Spinner themeColorSpinner;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container itself.
        View view = inflater.inflate(R.layout.fragment_analog_watchface_config_debug, container, false);
        roamingSwitch = (SwitchCompat)view.findViewById(R.id.switchRoaming);
        accentColorSpinner = (Spinner)view.findViewById(R.id.spinnerWearAccentColor);
        themeColorSpinner = (Spinner)view.findViewById(R.id.spinnerWearThemeColor);
        // These layouts start empty here; onViewCreated adds all preview widgets to them in code.
        firstRow = (LinearLayout)view.findViewById(R.id.horizontalScrollViewLayout1);
        secondRow = (LinearLayout)view.findViewById(R.id.horizontalScrollViewLayout2);
        thirdRow = (LinearLayout)view.findViewById(R.id.horizontalScrollViewLayout3);
        fourthRow = (LinearLayout)view.findViewById(R.id.horizontalScrollViewLayout4);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set before setChecked, so if the roaming state differs from the switch's
        // current state, setting it fires onCheckedChanged and sends a message at once.
        roamingSwitch.setOnCheckedChangeListener(this);
        roamingSwitch.setChecked(PackageUtil.isRoaming(getActivity()));
        accentColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position picks the colour from color_array_values; a position past
                // the end of that array would throw ArrayIndexOutOfBoundsException.
                int color = getResources().getIntArray(R.array.color_array_values)[position];
                // The same accent is pushed to every preview in all four rows; any child that is
                // not an AbstractWatchView would throw ClassCastException here.
                for (int i = 0, count = firstRow.getChildCount(); i < count; i++) {
                    ((AbstractWatchView)firstRow.getChildAt(i)).setAccent(color);
                }

                for (int i = 0, count = secondRow.getChildCount(); i < count; i++) {
                    ((AbstractWatchView)secondRow.getChildAt(i)).setAccent(color);
                }

                for (int i = 0, count = thirdRow.getChildCount(); i < count; i++) {
                    ((AbstractWatchView)thirdRow.getChildAt(i)).setAccent(color);
                }

                for (int i = 0, count = fourthRow.getChildCount(); i < count; i++) {
                    ((AbstractWatchView)fourthRow.getChildAt(i)).setAccent(color);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }
        });
        themeColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same spinner position picks the theme value from
                // settings_themes_array_values, and position 0 alone also picks the dark row
                // background.
                int color = getResources().getIntArray(R.array.settings_themes_array_values)[position];
                // Only the row background depends on position 0; any other position, such as 2,
                // gets the light background and theme value index 2.
                if (position == 0) {
                    firstRow.setBackgroundColor(getResources().getColor(R.color.analog_background));
                    secondRow.setBackgroundColor(getResources().getColor(R.color.analog_background));
                    thirdRow.setBackgroundColor(getResources().getColor(R.color.analog_background));
                    fourthRow.setBackgroundColor(getResources().getColor(R.color.analog_background));
                } else {
                    firstRow.setBackgroundColor(getResources().getColor(R.color.analog_background_light));
                    secondRow.setBackgroundColor(getResources().getColor(R.color.analog_background_light));
                    thirdRow.setBackgroundColor(getResources().getColor(R.color.analog_background_light));
                    fourthRow.setBackgroundColor(getResources().getColor(R.color.analog_background_light));
                }
                // The theme value goes to every preview after the row backgrounds are set, using
                // the same cast as the accent loop.
                for (int i = 0, count = firstRow.getChildCount(); i < count; i++) {
                    ((AbstractWatchView)firstRow.getChildAt(i)).setTheme(color);
                }

                for (int i = 0, count = secondRow.getChildCount(); i < count; i++) {
                    ((AbstractWatchView)secondRow.getChildAt(i)).setTheme(color);
                }

                for (int i = 0, count = thirdRow.getChildCount(); i < count; i++) {
                    ((AbstractWatchView)thirdRow.getChildAt(i)).setTheme(color);
                }

                for (int i = 0, count = fourthRow.getChildCount(); i < count; i++) {
                    ((AbstractWatchView)fourthRow.getChildAt(i)).setTheme(color);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // One LayoutParams instance is shared by every preview in all rows, so changing it here
        // changes all of them: content width, 800 pixel height, 50 left margin and 10 on the other
        // sides.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 800);
        layoutParams.setMargins(50, 10, 10, 10);

        // Reused for each preview in turn; each new instance is added to its row before the
        // variable is reassigned.
        AbstractWatchView widget;
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        // Each builder's mRecord is passed straight in, and no builder is reused between widgets.
        widget.setUsagesDataMap(new Record.Builder()
                .setPriority(75)
                .setCode("13,75 GB")
                .setStart(50)
                .setEnd(25)
                .mRecord);
        firstRow.addView(widget);

        // Same priority and code as the first preview, but with neither start nor end set.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setPriority(75)
                .setCode("13,75 GB")
                .mRecord);
        firstRow.addView(widget);

        // Adds start alone on top of priority and code.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setPriority(75)
                .setCode("13,75 GB")
                .setStart(50)
                .mRecord);
        firstRow.addView(widget);

        // Adds end alone on top of priority and code.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setPriority(75)
                .setCode("13,75 GB")
                .setEnd(25)
                .mRecord);
        firstRow.addView(widget);

        // Sets only start, with no priority, code or end.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setStart(50)
                .mRecord);
        firstRow.addView(widget);

        // Sets only end, to show that field with nothing else.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setEnd(25)
                .mRecord);
        firstRow.addView(widget);

        // Sets start and end together, without priority or code.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setStart(50)
                .setEnd(25)
                .mRecord);
        firstRow.addView(widget);

        // set Ambient mode on
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        // The ambient preview gets no setUsagesDataMap call, so it shows whatever data the view
        // holds by default.
        widget.setAmbient(true);
        firstRow.addView(widget);

        // set mute mode on
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        // Like the ambient preview, the mute preview has no sample data set.
        widget.setMute(true);
        firstRow.addView(widget);


        // The second row uses year, detail, month and day instead of row one's fields, and marks
        // every preview as roaming once its data is set.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setYear(75)
                .setDetail("13,75 GB")
                .setMonth(50)
                .setDay(25)
                .mRecord);
        widget.setIsInRoaming(true);
        secondRow.addView(widget);

        // Year and detail only, with neither month nor day.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setYear(75)
                .setDetail("13,75 GB")
                .mRecord);
        widget.setIsInRoaming(true);
        secondRow.addView(widget);

        // Adds month alone on top of year and detail.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setYear(75)
                .setDetail("13,75 GB")
                .setMonth(50)
                .mRecord);
        widget.setIsInRoaming(true);
        secondRow.addView(widget);

        // Adds day alone on top of year and detail.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setYear(75)
                .setDetail("13,75 GB")
                .setDay(25)
                .mRecord);
        widget.setIsInRoaming(true);
        secondRow.addView(widget);

        // Sets only month.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setMonth(50)
                .mRecord);
        widget.setIsInRoaming(true);
        secondRow.addView(widget);

        // Sets only day.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setDay(25)
                .mRecord);
        widget.setIsInRoaming(true);
        secondRow.addView(widget);

        // Sets month and day together, without year or detail.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setUsagesDataMap(new Record.Builder()
                .setMonth(50)
                .setDay(25)
                .mRecord);
        widget.setIsInRoaming(true);
        secondRow.addView(widget);

        // set Ambient mode on
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setAmbient(true);
        // The ambient preview in this row is also marked roaming, though it has no data map.
        widget.setIsInRoaming(true);
        secondRow.addView(widget);

        // set mute mode on
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        // The mute preview in this row is also marked roaming.
        widget.setMute(true);
        widget.setIsInRoaming(true);
        secondRow.addView(widget);




        // The third row repeats row one's nine variants in the same order, each with
        // setIsRound(false) called before its data is set.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setPriority(75)
                .setCode("13,75 GB")
                .setStart(50)
                .setEnd(25)
                .mRecord);
        thirdRow.addView(widget);

        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setPriority(75)
                .setCode("13,75 GB")
                .mRecord);
        thirdRow.addView(widget);

        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setPriority(75)
                .setCode("13,75 GB")
                .setStart(50)
                .mRecord);
        thirdRow.addView(widget);

        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setPriority(75)
                .setCode("13,75 GB")
                .setEnd(25)
                .mRecord);
        thirdRow.addView(widget);

        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setStart(50)
                .mRecord);
        thirdRow.addView(widget);

        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setEnd(25)
                .mRecord);
        thirdRow.addView(widget);

        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setStart(50)
                .setEnd(25)
                .mRecord);
        thirdRow.addView(widget);

        // set Ambient mode on
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        // Both the shape and the ambient mode are set on this preview before it is added to the
        // row.
        widget.setIsRound(false);
        widget.setAmbient(true);
        thirdRow.addView(widget);

        // set mute mode on
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setMute(true);
        thirdRow.addView(widget);


        // The fourth row repeats row two's nine roaming variants in the same order, each made
        // non-round first.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setYear(75)
                .setDetail("13,75 GB")
                .setMonth(50)
                .setDay(25)
                .mRecord);
        widget.setIsInRoaming(true);
        fourthRow.addView(widget);

        // Year and detail only, non-round and roaming.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setYear(75)
                .setDetail("13,75 GB")
                .mRecord);
        widget.setIsInRoaming(true);
        fourthRow.addView(widget);

        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setYear(75)
                .setDetail("13,75 GB")
                .setMonth(50)
                .mRecord);
        widget.setIsInRoaming(true);
        fourthRow.addView(widget);

        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setYear(75)
                .setDetail("13,75 GB")
                .setDay(25)
                .mRecord);
        widget.setIsInRoaming(true);
        fourthRow.addView(widget);

        // Month only, non-round and roaming.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setMonth(50)
                .mRecord);
        widget.setIsInRoaming(true);
        fourthRow.addView(widget);

        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setDay(25)
                .mRecord);
        widget.setIsInRoaming(true);
        fourthRow.addView(widget);

        // Month and day together, non-round and roaming.
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        widget.setUsagesDataMap(new Record.Builder()
                .setMonth(50)
                .setDay(25)
                .mRecord);
        widget.setIsInRoaming(true);
        fourthRow.addView(widget);

        // set Ambient mode on
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        // Ambient, non-round and roaming together, with no data map.
        widget.setAmbient(true);
        widget.setIsInRoaming(true);
        fourthRow.addView(widget);

        // set mute mode on
        widget = createWidget();
        widget.setLayoutParams(layoutParams);
        widget.setIsRound(false);
        // Mute, non-round and roaming together; this is the last preview added.
        widget.setMute(true);
        widget.setIsInRoaming(true);
        fourthRow.addView(widget);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sends "RO" when the switch is checked and "RF" when unchecked;
        // ContextCompat.startForegroundService uses startForegroundService on API 26 and above and
        // startService below it.
        android.support.v4.content.ContextCompat.startForegroundService(getActivity(), WearCommunicationService.newMessageIntent(getActivity(), isChecked ? "RO" : "RF"));
    }

    /**
     * Chooses the preview type each time it is called, based on the activity's current intent.
     */
    private AbstractWatchView createWidget() {
        // An AnalogWatchView is always built first, but it is dropped when the config check below
        // picks a DigitalWatchView instead.
        AbstractWatchView view = new AnalogWatchView(getActivity());
        // If ConfigActions.isConfigIntent accepts this package name and the activity's intent, a
        // DigitalWatchView is returned; otherwise the AnalogWatchView is returned.
        return (ConfigActions.isConfigIntent(getActivity().getPackageName(), getActivity().getIntent())) ? new DigitalWatchView(getActivity()) : view;
    }
}
