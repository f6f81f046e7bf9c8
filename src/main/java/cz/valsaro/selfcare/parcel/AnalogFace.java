/*
 * Draws an analog watch face: on each frame, draw reads the time from the Calendar and paints a
 * background, up to four usage arcs, sixty tick positions, text and the hands onto the canvas.
 * applyTheme sets paint colours for the theme, and updatePaintColors then adjusts them for the
 * current ambient and burn-in modes. updatePaintColors runs again after every theme or mode
 * change, so its choices override the plain theme colours. Stroke widths and arc scales follow the
 * scale value each time onSizeChanged runs. Arc positions are cached through lastArcState and
 * recomputed in draw only when the arc state code changes or setSettings resets it.
 */
package cz.valsaro.selfcare.parcel;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import cz.valsaro.selfcare.ArcSet;
import cz.valsaro.selfcare.CircularProgressDrawer;
import cz.valsaro.selfcare.StateCodes;
import cz.valsaro.selfcare.wear2.AppResources.ColorIds;
import cz.valsaro.selfcare.wear2.AppResources.StringIds;

import java.util.Calendar;

/**
 * Watch face with traditional clock hands.
 */
public final class AnalogFace extends WatchfaceRenderer {
   /** Paint to draw the smallest ticks of odometer. */
   protected Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   
   /** Paint to draw minor ticks of odometer. */
   protected Paint minorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   
   /** Paint to draw center point in watch. */
   protected Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   
   /** Paint to draw major ticks of odometer. */
   protected Paint majorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   
   /** Paint to draw hour hand painter. */
   protected Paint hourHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   
   /** Paint to draw minute hand painter. */
   protected Paint minuteHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   
   /** Paint to draw second hand painter. */
   protected Paint secondHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   
   /** Progress arc for data usage */
   protected CircularProgressDrawer dataUsage;
   
   // ---Dual display additions
   /** Progress arc for voice usage */
   protected CircularProgressDrawer voiceUsage;
   
   /** Progress arc for sms usage */
   protected CircularProgressDrawer smsUsage;
   
   /** Progress arc for data usage (secondary display only) */
   protected CircularProgressDrawer dataUsageSecondary;
   
   /**
    * Last arc state code whose positions were applied to the four drawers; it starts at -1 and
    * setSettings sets it back to -1, so the next draw reapplies positions whenever the computed
    * code differs.
    */
   protected int lastArcState = -1;
   
   /**
    * Constructor
    * 
    * @param res
    *           Resources which is used for obtaining drawable resources (colors)
    */
   public AnalogFace(Resources res, int textColor, int secondaryTextColor) {
      super(res);
      
      // Round caps give ticks and hands rounded ends; stroke widths are set later in onSizeChanged
      // because they depend on scale.
      tickPaint.setStrokeCap(Paint.Cap.ROUND);
      minorTickPaint.setStrokeCap(Paint.Cap.ROUND);
      majorTickPaint.setStrokeCap(Paint.Cap.ROUND);
      centerPaint.setStyle(Paint.Style.FILL);
      hourHandPaint.setStrokeCap(Paint.Cap.ROUND);
      minuteHandPaint.setStrokeCap(Paint.Cap.ROUND);
      secondHandPaint.setStrokeCap(Paint.Cap.ROUND);
      
      // Voice and SMS arcs share the label font and track colour; SMS text always runs clockwise,
      // while the voice text direction is chosen per arc state in draw.
      voiceUsage = new CircularProgressDrawer(res.getString(StringIds.watchface_usage_voice),
            robotoTypeface, res.getColor(ColorIds.usage_background), ColorIds.voice_usage);
      smsUsage = new CircularProgressDrawer(res.getString(StringIds.watchface_usage_sms),
            robotoTypeface, res.getColor(ColorIds.usage_background), ColorIds.voice_usage);
      smsUsage.textDirection = Path.Direction.CW;
      
      dataUsage = new CircularProgressDrawer(res.getString(StringIds.watchface_usage_data),
            robotoTypeface, res.getColor(ColorIds.usage_background), textColor);
      // Only the primary data arc gets explicit geometry here; dataUsageSecondary keeps whatever
      // values its constructor sets.
      dataUsage.strokeWidth = 8f;
      dataUsage.diameter = 296f;
      dataUsage.textGap = 8;
      dataUsage.radiusOffset = 42;
      dataUsageSecondary = new CircularProgressDrawer(res.getString(StringIds.watchface_usage_data),
            robotoTypeface, res.getColor(ColorIds.usage_background), textColor);
      
      // Called only after every drawer and paint exists.
      applyAppearance(textColor, secondaryTextColor);
   }
   
   @Override
   public final void onAccentChanged(int color) {
      super.onAccentChanged(color);
      // The accent colour goes only to the two data arcs; voice and SMS colours come from the
      // theme in applyTheme.
      dataUsage.setColor(color);
      dataUsageSecondary.setColor(color);
   }
   
   @Override
   public final void applyTheme(int themeId) {
      // The branch below reads darkTheme after super.applyTheme has processed the new themeId.
      super.applyTheme(themeId);
      
      // update paints
      if (darkTheme) {
         tickPaint.setColor(resources.getColor(ColorIds.analog_tick));
         minorTickPaint.setColor(resources.getColor(ColorIds.analog_tick));
         majorTickPaint.setColor(resources.getColor(android.R.color.white));
         centerPaint.setColor(resources.getColor(android.R.color.white));
         hourHandPaint.setColor(resources.getColor(ColorIds.analog_hands));
         minuteHandPaint.setColor(resources.getColor(ColorIds.analog_hands));
         secondHandPaint.setColor(resources.getColor(ColorIds.analog_hands));
         
         dataUsage.setTrackColor(resources.getColor(ColorIds.usage_background));
         dataUsageSecondary.setTrackColor(resources.getColor(ColorIds.usage_background));
         voiceUsage.setColor(resources.getColor(ColorIds.voice_usage));
         voiceUsage.setTrackColor(resources.getColor(ColorIds.usage_background));
         smsUsage.setColor(resources.getColor(ColorIds.voice_usage));
         smsUsage.setTrackColor(resources.getColor(ColorIds.usage_background));
      }
      else { // light theme
         tickPaint.setColor(resources.getColor(ColorIds.analog_tick_light));
         minorTickPaint.setColor(resources.getColor(ColorIds.analog_tick_light));
         majorTickPaint.setColor(resources.getColor(android.R.color.black));
         centerPaint.setColor(resources.getColor(android.R.color.black));
         hourHandPaint.setColor(resources.getColor(ColorIds.analog_hands_light));
         minuteHandPaint.setColor(resources.getColor(ColorIds.analog_hands_light));
         secondHandPaint.setColor(resources.getColor(ColorIds.analog_hands_light));
         
         dataUsage.setTrackColor(resources.getColor(ColorIds.usage_background_light));
         dataUsageSecondary.setTrackColor(resources.getColor(ColorIds.usage_background_light));
         voiceUsage.setColor(resources.getColor(ColorIds.voice_usage_light));
         voiceUsage.setTrackColor(resources.getColor(ColorIds.usage_background_light));
         smsUsage.setColor(resources.getColor(ColorIds.voice_usage_light));
         smsUsage.setTrackColor(resources.getColor(ColorIds.usage_background_light));
      }
      // Runs last so that ambient and burn-in choices override the theme colours set above; in
      // light theme during ambient mode, for example, the hands end up in ambient_analog_hands
      // rather than analog_hands_light.
      updatePaintColors();
   }
   
   @Override
   public final void draw(Calendar calendar, Canvas canvas, Rect bounds) {
      int Xvelikost = bounds.width();
      int Yvelikost = bounds.height();
      float centerX = Xvelikost / 2f;
      float centerY = Yvelikost / 2f;
      // seconds is the fraction of a minute, including milliseconds, so the second hand moves
      // smoothly; at 15.5 s it is 15.5 / 60 ≈ 0.258, and multiplying by 2π gives about 1.62 rad.
      float seconds = (calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND) / 1000f) / 60f;
      float secondsRotation = seconds * 6.28318530718f;
      // Minutes and hours fold in the smaller units, so these hands also move continuously; at
      // 3:30:00 minutes is 0.5 and hoursRotation is (3 + 0.5) / 12 × 2π ≈ 1.83 rad. Calendar.HOUR
      // runs 0–11, so noon and midnight both give 0.
      float minutes = (calendar.get(Calendar.MINUTE) + seconds) / 60f;
      float minutesRotation = minutes * 6.28318530718f;
      float hoursRotation = ((calendar.get(Calendar.HOUR) + minutes) / 12f) * 6.28318530718f;
      // Hand lengths and tick radii are measured inward from the edge at centerX; with centerX 200
      // and scale 1 the second, minute and hour hands are 162, 140 and 100 long, and the tick
      // radii are 156, 164 and 172.
      float secondsLength = centerX - 38 / scale;
      float minutesLength = centerX - 60 / scale;
      float hoursLength = centerX - 100 / scale;
      float majorTickStart = centerX - 44 / scale;
      float majorTickExq = centerX - 36 / scale;
      float majorTickStop = centerX - 28 / scale;
      
      // The data arc is drawn only when getTextColor() is non-negative (see below); when it is
      // hidden, or details are off, all tick radii move 8/scale outward, e.g. 164 becomes 172.
      if (getTextColor() < 0 || !showDetails) {
         majorTickStart += 8 / scale;
         majorTickExq += 8 / scale;
         majorTickStop += 8 / scale;
      }
      // Hands lengthen by 8/scale only when details are shown and the data arc is hidden.
      if (getTextColor() < 0 && showDetails) {
         secondsLength += 8 / scale;
         minutesLength += 8 / scale;
         hoursLength += 8 / scale;
      }
      
      // draw face
      if (!burnInMode && !ambientMode) {
         // draw circle
         if (showDetails) {
            // With details the background is a circle of radius centerX; otherwise the whole
            // canvas is filled.
            canvas.drawCircle(centerX, centerY, centerX, backgroundPaint);
         }
         else {
            canvas.drawPaint(backgroundPaint);
         }
         // Arc labels are refreshed on every frame, not only when the arc state changes.
         dataUsage.text = getDateFormat();
         dataUsageSecondary.text = getDateFormat();

         // --- DUAL DISPLAY ARCS
         int arcSet = StateCodes.codeFor(showDetails, getTextColor(), getSecondaryColor(), getTertiaryColor());
         // Positions and the voice text direction are applied only when the state code changes;
         // each drawer reads its own level (NONE, LEVEL_ONE, LEVEL_TWO, LEVEL_THREE) from
         // ArcSet.POSITIONS for that code.
         if (lastArcState != arcSet) {
            lastArcState = arcSet;
            // Voice text runs clockwise only in the NEG_PRIMARY_SECONDARY state and
            // counter-clockwise in every other state.
            voiceUsage.textDirection = (StateCodes.NEG_PRIMARY_SECONDARY == arcSet) ? Path.Direction.CW
                  : Path.Direction.CCW;

            dataUsage.setPosition(
                  StateCodes.firstComponent(ArcSet.POSITIONS, arcSet, StateCodes.NONE),
                  StateCodes.secondComponent(ArcSet.POSITIONS, arcSet, StateCodes.NONE) );
            
            voiceUsage.setPosition(
                  StateCodes.firstComponent(ArcSet.POSITIONS, arcSet, StateCodes.LEVEL_ONE),
                  StateCodes.secondComponent(ArcSet.POSITIONS, arcSet, StateCodes.LEVEL_ONE) );
            
            smsUsage.setPosition(
                  StateCodes.firstComponent(ArcSet.POSITIONS, arcSet, StateCodes.LEVEL_TWO),
                  StateCodes.secondComponent(ArcSet.POSITIONS, arcSet, StateCodes.LEVEL_TWO) );
            
            dataUsageSecondary.setPosition(
                  StateCodes.firstComponent(ArcSet.POSITIONS, arcSet, StateCodes.LEVEL_THREE),
                  StateCodes.secondComponent(ArcSet.POSITIONS, arcSet, StateCodes.LEVEL_THREE) );
         } // --- END OF DD ARCS
         
         // Each arc is drawn only when its colour is non-negative; the data value uses the large
         // dataUsage arc with details and dataUsageSecondary without them.
         if (getTextColor() >= 0) {
            if (showDetails) {
               dataUsage.draw(canvas, getTextColor());
            }
            else {
               dataUsageSecondary.draw(canvas, getTextColor());
            }
         }
         if (getSecondaryColor() >= 0) {
            voiceUsage.draw(canvas, getSecondaryColor());
         }
         if (getTertiaryColor() >= 0) {
            smsUsage.draw(canvas, getTertiaryColor());
         }
      }
      
      // ambient or burn-in background
      else {
         if (showDetails) {
            // Ambient and burn-in modes use circlePaint for the background and skip all usage
            // arcs.
            canvas.drawCircle(centerX, centerY, centerX, circlePaint);
         }
         else {
            canvas.drawPaint(circlePaint);
         }
      }
      // Sixty positions 2π/60 rad (6°) apart, with 0 at twelve o'clock; x uses sin and y uses
      // −cos, so angles grow clockwise from the top.
      for (int i = 0; i < 60; ++i) {
         float tickRotation = i * 6.28318530718f / 60f;
         // i = 0 and 30 (twelve and six) get two parallel lines shifted left and right by the
         // stroke width, forming a double tick; these ticks are vertical, so a horizontal shift
         // separates them.
         if (i % 30 == 0) {
            canvas.drawLine(
                  centerX + (float) Math.sin(tickRotation) * majorTickStart - majorTickPaint.getStrokeWidth(),
                  centerY + (float) -Math.cos(tickRotation) * majorTickStart,
                  centerX + (float) Math.sin(tickRotation) * majorTickStop - majorTickPaint.getStrokeWidth(),
                  centerY + (float) -Math.cos(tickRotation) * majorTickStop,
                  majorTickPaint);
            canvas.drawLine(
                  centerX + (float) Math.sin(tickRotation) * majorTickStart + majorTickPaint.getStrokeWidth(),
                  centerY + (float) -Math.cos(tickRotation) * majorTickStart,
                  centerX + (float) Math.sin(tickRotation) * majorTickStop + majorTickPaint.getStrokeWidth(),
                  centerY + (float) -Math.cos(tickRotation) * majorTickStop,
                  majorTickPaint);
            continue;
         }
         else if (i % 15 == 0) {
            // i = 15 and 45 (three and nine) get a single major tick from majorTickStart to
            // majorTickStop.
            canvas.drawLine(
                  centerX + (float) Math.sin(tickRotation) * majorTickStart,
                  centerY + (float) -Math.cos(tickRotation) * majorTickStart,
                  centerX + (float) Math.sin(tickRotation) * majorTickStop,
                  centerY + (float) -Math.cos(tickRotation) * majorTickStop,
                  majorTickPaint);
            continue;
         }
         
         // With details shown, outside burn-in, and with the data arc visible, the ticks at i =
         // 56–59 are not drawn.
         if (!burnInMode && i >= 56 && showDetails && getTextColor() >= 0) {
            continue;
         }
         // Remaining ticks start at majorTickExq, so they are shorter than major ticks; with
         // centerX 200 and scale 1, hour ticks span 164–172 and minute ticks 168–172.
         float innerTickRadius = majorTickExq;
         float outerTickRadius = majorTickStop;
         if (i % 5 == 0) {
            if (!showDetails) {
               // Without details, hour ticks move a further 8/scale outward on top of the shift
               // applied earlier.
               innerTickRadius += 8 / scale;
               outerTickRadius += 8 / scale;
            }
         }
         else {
            // Minute ticks start 4/scale further out, which halves their length.
            innerTickRadius += 4 / scale;
         }
         float innerX = centerX + (float) Math.sin(tickRotation) * innerTickRadius;
         float innerY = centerY + (float) -Math.cos(tickRotation) * innerTickRadius;
         float outerX = centerX + (float) Math.sin(tickRotation) * outerTickRadius;
         float outerY = centerY + (float) -Math.cos(tickRotation) * outerTickRadius;
         if (i % 5 == 0) {
            canvas.drawLine(innerX, innerY, outerX, outerY, minorTickPaint);
         }
         else {
            // Minute ticks are drawn only with details; hour ticks are drawn in every case that
            // reaches this point.
            if (showDetails) {
               canvas.drawLine(innerX, innerY, outerX, outerY, tickPaint);
            }
         }
      }
      // The ring, marker text, date and second hand are skipped in burn-in mode; the minute hand,
      // hour hand and centre dot are drawn in every mode.
      if (!burnInMode) {
         if (largeText) {
            // A start of −90 and a sweep of 360 draw a full ring around arcBounds with
            // strokePaint.
            canvas.drawArc(arcBounds, -90, 360, false, strokePaint);
            canvas.drawText("t", centerX + 1/scale, 85 / scale, largeTextPaint);
         }
         else {
            canvas.drawText("t", centerX, 85 / scale, largeTextPaint);
         }
         if (showTicks) {
            // Short uppercase weekday plus the day of month, e.g. "MON 7", centred horizontally by
            // subtracting half its measured width.
            String todayText = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale).toUpperCase(locale)
                  + " " + calendar.get(Calendar.DAY_OF_MONTH);
            float offset = smallTextPaint.measureText(todayText) / 2f;
            canvas.drawText(todayText, centerX - offset, centerY - 24 / scale, smallTextPaint);
         }
         canvas.drawLine(
               centerX,
               centerY,
               centerX + (float) Math.sin(secondsRotation) * secondsLength,
               centerY + (float) -Math.cos(secondsRotation) * secondsLength,
               secondHandPaint);
      }
      canvas.drawLine(
            centerX,
            centerY,
            centerX + (float) Math.sin(minutesRotation) * minutesLength,
            centerY + (float) -Math.cos(minutesRotation) * minutesLength,
            minuteHandPaint);
      canvas.drawLine(
            centerX,
            centerY,
            centerX + (float) Math.sin(hoursRotation) * hoursLength,
            centerY + (float) -Math.cos(hoursRotation) * hoursLength,
            hourHandPaint);
      // Drawn last so the dot covers the point where the hands meet.
      canvas.drawCircle(centerX, centerY, 6 / scale, centerPaint);
   }
   
   @Override
   public final void onSizeChanged(int width, int height) {
      // Stroke widths use the scale value in effect after super.onSizeChanged, and the drawers
      // receive the same value.
      super.onSizeChanged(width, height);
      tickPaint.setStrokeWidth(2 / scale);
      minorTickPaint.setStrokeWidth(4 / scale);
      majorTickPaint.setStrokeWidth(4 / scale);
      hourHandPaint.setStrokeWidth(4 / scale);
      minuteHandPaint.setStrokeWidth(3 / scale);
      secondHandPaint.setStrokeWidth(2 / scale);
      dataUsage.setScale(scale);
      voiceUsage.setScale(scale);
      smsUsage.setScale(scale);
      dataUsageSecondary.setScale(scale);
   }
   
   @Override
   public final void setAmbientMode(boolean ambientModeOn) {
      // Paints are recoloured after the superclass records the new mode.
      super.setAmbientMode(ambientModeOn);
      updatePaintColors();
   }
   
   @Override
   public final void setBurnInMode(boolean on) {
      super.setBurnInMode(on);
      updatePaintColors();
   }
   
   /** Update colors of paints for the current mode and theme. */
   private void updatePaintColors() {
      // Burn-in with showRoaming whitens only the two small tick paints, and all other paints keep
      // their previous colours; this check comes before the theme check, so it applies in both
      // themes.
      if (burnInMode && showRoaming) {
         tickPaint.setColor(resources.getColor(android.R.color.white));
         minorTickPaint.setColor(resources.getColor(android.R.color.white));
      }
      else if (darkTheme) {
         tickPaint.setColor(resources.getColor(ColorIds.analog_tick));
         minorTickPaint.setColor(resources.getColor(ColorIds.analog_tick));
         centerPaint.setColor(resources.getColor(android.R.color.white));
         majorTickPaint.setColor(resources.getColor(android.R.color.white));
         hourHandPaint.setColor(resources.getColor(ColorIds.analog_hands));
         minuteHandPaint.setColor(resources.getColor(ColorIds.analog_hands));
         secondHandPaint.setColor(resources.getColor(ColorIds.analog_hands));
      }
      else { // light theme
         tickPaint.setColor(resources.getColor(ColorIds.analog_tick_light));
         minorTickPaint.setColor(resources.getColor(ColorIds.analog_tick_light));
         // In light theme, ambient and burn-in use a white centre dot and major ticks with ambient
         // hand colours; active mode uses black with the light hand colour.
         if (burnInMode || ambientMode) {
            centerPaint.setColor(resources.getColor(android.R.color.white));
            majorTickPaint.setColor(resources.getColor(android.R.color.white));
            hourHandPaint.setColor(resources.getColor(ColorIds.ambient_analog_hands));
            minuteHandPaint.setColor(resources.getColor(ColorIds.ambient_analog_hands));
            secondHandPaint.setColor(resources.getColor(ColorIds.ambient_analog_hands));
         }
         else {
            centerPaint.setColor(resources.getColor(android.R.color.black));
            majorTickPaint.setColor(resources.getColor(android.R.color.black));
            hourHandPaint.setColor(resources.getColor(ColorIds.analog_hands_light));
            minuteHandPaint.setColor(resources.getColor(ColorIds.analog_hands_light));
            secondHandPaint.setColor(resources.getColor(ColorIds.analog_hands_light));
         }
      }
   }
   
   @Override
   public final void setSettings(Record settings) {
      // Reset before super.setSettings so that the next draw recomputes arc positions for the new
      // settings, even if the state code matches the old one.
      lastArcState = -1;
      super.setSettings(settings);
   }
}
