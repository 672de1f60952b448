/*
 * A View that plays an animated image, loaded from a raw resource or a content Uri. The setters
 * open a stream, and init decodes it into a Movie, closes it, stores its size and requests layout.
 * onMeasure reports that size unless full-width mode is on. onDraw picks the frame from elapsed
 * uptime, draws it and invalidates itself, so frames keep coming for as long as a movie is loaded.
 */
package com.daldenor.almeria.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends View {

    private InputStream mInputStream;
    private long mStart;
    private int mWidth;
    private int mHeight;
    private Context mContext;
    private Movie mMovie;
    private boolean isFullWidth;

    public GifImageView(Context context) {
        super(context);
        mContext = context;
        isFullWidth=false;
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        isFullWidth=false;
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Only the attribute at index 1 is checked. When its name is "background", its value minus
        // the first character is parsed as a resource id, so "@123" loads resource 123.
        String val = attrs.getAttributeName(1);
        if (val.equals("background"))
            setGifImageResource(Integer
                    .parseInt(attrs.getAttributeValue(1).substring(1)));
        isFullWidth=false;
    }

    private void init() {
        setFocusable(true);
        // When the data cannot be decoded, decodeStream yields null. The size then stays 0x0 and
        // onDraw draws nothing. The stream is closed right away because the Movie no longer needs
        // it.
        mMovie = Movie.decodeStream(mInputStream);
        try {
            mInputStream.close();
        } catch (IOException ignored) { }
        mWidth = mMovie != null ? mMovie.width() : 0;
        mHeight = mMovie != null ? mMovie.height() : 0;

        // Asks for a new layout pass so onMeasure picks up the new size.
        requestLayout();
    }

    /**
     * This does not request a layout itself, so the flag only takes effect at the next measure and
     * draw.
     */
    public void isFullWidth(boolean fullWidth){
        this.isFullWidth=fullWidth;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In full-width mode an EXACTLY size is kept, AT_MOST is capped at 100 px, and UNSPECIFIED
        // gets 100 px. For example, AT_MOST 400 gives 100, and EXACTLY 1080 stays 1080.
        if (isFullWidth) {
            final int pw = MeasureSpec.getMode(widthMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            final int ph = MeasureSpec.getMode(heightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (pw != MeasureSpec.EXACTLY)
                width = (pw == MeasureSpec.AT_MOST ? Math.min(100, width) : 100);

            if (ph != MeasureSpec.EXACTLY)
                height = (ph == MeasureSpec.AT_MOST ? Math.min(100, height) : 100);

            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(mWidth, mHeight);
        }
    }

    protected void onDraw(Canvas canvas) {
        try {
            long now = SystemClock.uptimeMillis();
            // The first drawn frame sets the clock, and mStart is never reset, so a newly loaded
            // image starts partway through its cycle.
            if (mStart == 0)
                mStart = now;

            if (mMovie != null) {
                int duration = mMovie.duration();
                // A zero duration becomes 250 ms so that the modulo below never divides by zero.
                if (duration == 0)
                    duration = 250;
                if (isFullWidth) {
                    // The two axes scale independently, so aspect ratio is not kept. A 200x100
                    // movie in a 1080x270 view gets 5.4 by 2.7.
                    float scaleW = getWidth()/(float)mMovie.width();
                    float scaleH = getHeight()/(float)mMovie.height();
                    canvas.scale(scaleW, scaleH);
                }
                // With 1300 ms elapsed and a 500 ms duration, the frame shown is the one at 300
                // ms.
                int relTime = (int) ((now - mStart) % duration);
                mMovie.setTime(relTime);

                mMovie.draw(canvas, 0, 0);
                invalidate();
            }
        } catch (Exception ignored) { }
    }

    public void setGifImageResource(int id) {
        mInputStream = mContext.getResources().openRawResource(id);
        init();
    }

    public void setGifImageUri(Uri uri) {
        try {
            mInputStream = mContext.getContentResolver().openInputStream(uri);
            init();
        } catch (FileNotFoundException e) {
            // Nothing is decoded here, so the previous movie and size stay in place.
            Log.e("GIfImageView", "File not found");
        }
    }
}
