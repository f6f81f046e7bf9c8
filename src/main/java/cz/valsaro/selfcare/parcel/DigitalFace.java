/*
 * Draws a digital watch face: draw paints the background and usage arcs, then a zero-padded
 * 24-hour HH:MM time in the centre. Outside burn-in it also draws the seconds, an optional date
 * without the year, and a marker letter. Paint colours come from applyTheme and are refined by
 * updatePaintColors after each theme, ambient or burn-in change. Text sizes follow scale through
 * updateTextSizes. Arc positions are cached in lastArcState and recomputed in draw only when the
 * arc state code changes or setSettings resets it.
 */
package cz.valsaro.selfcare.parcel;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import cz.valsaro.selfcare.ArcSet;
import cz.valsaro.selfcare.CircularProgressDrawer;
import cz.valsaro.selfcare.StateCodes;
import cz.valsaro.selfcare.wear2.AppResources.ColorIds;
import cz.valsaro.selfcare.wear2.AppResources.StringIds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Watch face with black/white background and digital time in the middle of screen.
 */
public final class DigitalFace extends WatchfaceRenderer {
   /** Progress arc for data usage */
   protected CircularProgressDrawer dataUsage;
   
   // --- Dual display additions
   /** Progress arc for voice usage */
   protected CircularProgressDrawer voiceUsage;
   
   /** Progress arc for sms usage */
   protected CircularProgressDrawer smsUsage;
   /** Progress arc for data usage (secondary display only) */
   protected CircularProgressDrawer dataUsageSecondary;
   
   /** Paint to draw time to canvas */
   protected Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   /** Paint to draw seconds to canvas */
   protected Paint secondsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   /**
    * Cached arc state code; it is -1 after construction and after setSettings, so draw reapplies
    * positions on the next frame.
    */
   protected int lastArcState = -1;
   
   /** Full date format without the year */
   private SimpleDateFormat dateFormat;
   
   /**
    * Constructor
    * 
    * @param res
    *           Resources which is used for obtaining drawable resources (colors)
    */
   public DigitalFace(Resources res, int textColor, int secondaryTextColor) {
      super(res);
      // Centred alignment lets the date be drawn at centerX without measuring it.
      smallTextPaint.setTextAlign(Paint.Align.CENTER);
      // Time digits use the bold font loaded from the app assets; seconds use the regular Roboto
      // typeface.
      Typeface robotoBlack = Typeface.createFromAsset(res.getAssets(), "fonts/Roboto-Bold.ttf");
      timePaint.setTypeface(robotoBlack);
      timePaint.setTextAlign(Paint.Align.CENTER);
      secondsPaint.setTypeface(robotoTypeface);
      // Left alignment lets the seconds start exactly at the right edge of the centred time.
      secondsPaint.setTextAlign(Paint.Align.LEFT);
      
      voiceUsage = new CircularProgressDrawer(res.getString(StringIds.watchface_usage_voice),
            robotoTypeface, res.getColor(ColorIds.usage_background), ColorIds.voice_usage);
      // Voice, SMS and secondary data arcs share a small diameter of 42 with radiusOffset 4, while
      // the primary data arc has a diameter of 296.
      voiceUsage.diameter = 42;
      voiceUsage.radiusOffset = 4;
      voiceUsage.textGap = 8;
      
      smsUsage = new CircularProgressDrawer(res.getString(StringIds.watchface_usage_sms),
            robotoTypeface, res.getColor(ColorIds.usage_background), ColorIds.voice_usage);
      smsUsage.textDirection = Path.Direction.CW;
      smsUsage.diameter = 42;
      smsUsage.radiusOffset = 4;
      smsUsage.textGap = 8;
      
      dataUsage = new CircularProgressDrawer(res.getString(StringIds.watchface_usage_data),
            robotoTypeface, res.getColor(ColorIds.usage_background), textColor);
      dataUsage.strokeWidth = 8f;
      dataUsage.diameter = 296f;
      dataUsage.textGap = 8;
      dataUsage.radiusOffset = 42;
      
      dataUsageSecondary = new CircularProgressDrawer(res.getString(StringIds.watchface_usage_data),
            robotoTypeface, res.getColor(ColorIds.usage_background), textColor);
      dataUsageSecondary.diameter = 42;
      dataUsageSecondary.radiusOffset = 4;
      dataUsageSecondary.textGap = 8;
      
      applyAppearance(textColor, secondaryTextColor);
      // Builds dateFormat from the locale's FULL date pattern with the year removed; the regex
      // drops each y or Y together with at most one character on each side, so a pattern like
      // "EEEE d. MMMM y" becomes "EEEE d. MMMM".
      SimpleDateFormat f = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.FULL, locale);
      String pattern = f.toLocalizedPattern();
      pattern = pattern.replaceAll(".?[Yy].?", "");
      dateFormat = new SimpleDateFormat(pattern, locale);
   }
   
   @Override
   public final void onAccentChanged(int color) {
      super.onAccentChanged(color);
      // The accent colour goes only to the two data arcs.
      dataUsage.setColor(color);
      dataUsageSecondary.setColor(color);
   }
   
   @Override
   public final void applyTheme(int themeId) {
      // The branch below reads darkTheme after super.applyTheme has processed the new themeId.
      super.applyTheme(themeId);
      int black = resources.getColor(android.R.color.black);
      int white = resources.getColor(android.R.color.white);
      
      // update paints
      if (darkTheme) {
         smallTextPaint.setColor(white);
         timePaint.setColor(white);
         secondsPaint.setColor(white);
         
         dataUsage.setTrackColor(resources.getColor(ColorIds.usage_background));
         dataUsageSecondary.setTrackColor(resources.getColor(ColorIds.usage_background));
         voiceUsage.setColor(resources.getColor(ColorIds.voice_usage));
         voiceUsage.setTrackColor(resources.getColor(ColorIds.usage_background));
         smsUsage.setColor(resources.getColor(ColorIds.voice_usage));
         smsUsage.setTrackColor(resources.getColor(ColorIds.usage_background));
      }
      else { // light theme
         smallTextPaint.setColor(black);
         timePaint.setColor(black);
         secondsPaint.setColor(black);
         
         dataUsage.setTrackColor(resources.getColor(ColorIds.usage_background_light));
         dataUsageSecondary.setTrackColor(resources.getColor(ColorIds.usage_background_light));
         voiceUsage.setColor(resources.getColor(ColorIds.voice_usage_light));
         voiceUsage.setTrackColor(resources.getColor(ColorIds.usage_background_light));
         smsUsage.setColor(resources.getColor(ColorIds.voice_usage_light));
         smsUsage.setTrackColor(resources.getColor(ColorIds.usage_background_light));
      }
      // Runs last so that ambient and burn-in colours override the theme colours set above.
      updatePaintColors();
   }
   
   @Override
   public final void draw(Calendar calendar, Canvas canvas, Rect bounds) {
      int Xvelikost = bounds.width();
      int Yvelikost = bounds.height();
      float centerX = Xvelikost / 2f;
      float centerY = Yvelikost / 2f;
      // Active mode draws the background and arcs the same way as the analog face; ambient and
      // burn-in draw only the circlePaint background.
      if (!burnInMode && !ambientMode) {
         // draw circle
         if (showDetails) {
            canvas.drawCircle(centerX, centerY, centerX, backgroundPaint);
         }
         else {
            canvas.drawPaint(backgroundPaint);
         }
         // Arc labels are refreshed on every frame.
         dataUsage.text = getDateFormat();
         dataUsageSecondary.text = getDateFormat();
         // --- DUAL DISPLAY ARCS
         int arcSet = StateCodes.codeFor(showDetails, getTextColor(), getSecondaryColor(), getTertiaryColor());
         // Positions and the voice text direction are recomputed only when the state code changes;
         // voice text runs clockwise only in the NEG_PRIMARY_SECONDARY state.
         if (lastArcState != arcSet) {
            lastArcState = arcSet;
            voiceUsage.textDirection = (StateCodes.NEG_PRIMARY_SECONDARY == arcSet) ? Path.Direction.CW : Path.Direction.CCW;
            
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
         
         // Each arc is drawn only when its colour is non-negative; the large dataUsage arc is used
         // with details, and dataUsageSecondary without them.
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
      else {
         // draw circle
         if (showDetails) {
            canvas.drawCircle(centerX, centerY, centerX, circlePaint);
         }
         else {
            canvas.drawPaint(circlePaint);
         }
      }
      
      // draw time
      String hourString = calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "";
      // Hours use HOUR_OF_DAY (0–23), and both fields are zero-padded, so 9:05 gives "09:05".
      hourString += (calendar.get(Calendar.HOUR_OF_DAY));
      String minuteString = ":" + (calendar.get(Calendar.MINUTE) < 10 ? "0" : "");
      minuteString += (calendar.get(Calendar.MINUTE));
      String timeX = hourString + minuteString;
      // In burn-in mode only the time is drawn; the ring, marker, date and seconds are skipped.
      if (!burnInMode) {
         if (largeText) {
            canvas.drawArc(arcBounds, -90, 360, false, strokePaint);
            canvas.drawText("t", centerX + 1/scale, 85 / scale, largeTextPaint);
         }
         else {
            canvas.drawText("t", centerX, 85 / scale, largeTextPaint);
         }
         if (showTicks) {
            // The date is centred by the alignment of smallTextPaint, 48/scale below the centre.
            String out = dateFormat.format(calendar.getTime());
            canvas.drawText(out, centerX, centerY + 48 / scale, smallTextPaint);
         }
         int second = calendar.get(Calendar.SECOND);
         String secondString = (second < 10 ? "0" : "") + second;
         // Seconds share the time's baseline and start at centerX plus half the time's width; with
         // a 200 px wide time and centerX 200, the seconds begin at x = 300.
         float offset = timePaint.measureText(timeX) / 2f;
         canvas.drawText(secondString, centerX + offset, centerY + 28 / scale, secondsPaint);
      }
      // The time is drawn in every mode, centred at centerX.
      canvas.drawText(timeX, centerX, centerY + 28 / scale, timePaint);
   }
   
   @Override
   public final void onSizeChanged(int width, int height) {
      super.onSizeChanged(width, height);
      // Drawers get the scale value in effect after super.onSizeChanged.
      dataUsage.setScale(scale);
      voiceUsage.setScale(scale);
      smsUsage.setScale(scale);
      dataUsageSecondary.setScale(scale);
   }
   
   @Override
   protected final void updateTextSizes() {
      super.updateTextSizes();
      // Sizes divide by scale like all other lengths here; at scale 1 the time is 80 px and the
      // seconds and date are 16 px.
      timePaint.setTextSize(80 / scale);
      secondsPaint.setTextSize(16 / scale);
      smallTextPaint.setTextSize(16 / scale);
   }
   
   @Override
   public final void setAmbientMode(boolean ambientModeOn) {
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
      int black = resources.getColor(android.R.color.black);
      int white = resources.getColor(android.R.color.white);
      // Burn-in changes only timePaint, since the seconds and date are not drawn in that mode.
      if (burnInMode) {
         timePaint.setColor(white);
      }
      else if (ambientMode) {
         // Ambient keeps the time white and switches the seconds and date to the voice usage
         // colour of the current theme.
         timePaint.setColor(white);
         if (darkTheme) {
            smallTextPaint.setColor(resources.getColor(ColorIds.voice_usage));
            secondsPaint.setColor(resources.getColor(ColorIds.voice_usage));
         }
         else {
            smallTextPaint.setColor(resources.getColor(ColorIds.voice_usage_light));
            secondsPaint.setColor(resources.getColor(ColorIds.voice_usage_light));
         }
      }
      else { // active mode
         // Active mode uses plain white or black for all three text paints.
         if (darkTheme) {
            smallTextPaint.setColor(white);
            timePaint.setColor(white);
            secondsPaint.setColor(white);
         }
         else { // light theme
            smallTextPaint.setColor(black);
            timePaint.setColor(black);
            secondsPaint.setColor(black);
         }
      }
   }
   
   @Override
   public final void setSettings(Record settings) {
      // Reset before super.setSettings so that the next draw recomputes arc positions for the new
      // settings.
      lastArcState = -1;
      super.setSettings(settings);
   }
}
