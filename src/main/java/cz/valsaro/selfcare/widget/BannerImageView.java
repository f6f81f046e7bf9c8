package cz.valsaro.selfcare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Campaign banner image. It holds the campaign's square and wide bitmaps and shows the one that
 * suits its own shape: the wide one when it is at least twice as wide as high, the square one
 * otherwise. When the suitable one is missing it shows the other.
 */
public class BannerImageView extends AppCompatImageView {

    private Bitmap squareBitmap;
    private Bitmap wideBitmap;

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSquareBitmap(Bitmap bitmap) {
        squareBitmap = bitmap;
        showBitmap();
    }

    public void setWideBitmap(Bitmap bitmap) {
        wideBitmap = bitmap;
        showBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        showBitmap();
    }

    private void showBitmap() {
        boolean wide = getHeight() > 0 && getWidth() >= 2 * getHeight();
        Bitmap preferred = wide ? wideBitmap : squareBitmap;
        Bitmap other = wide ? squareBitmap : wideBitmap;
        setImageBitmap(preferred != null ? preferred : other);
    }
}
