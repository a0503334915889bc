/*
 * Draws a rounded rectangle in a fill color over a slightly darker copy of itself, leaving a strip
 * of the darker color along the bottom that reads as a shadow. The shadow color is derived once in
 * the constructor, while the corner radius can change later and is read on each draw.
 */
package com.telbenex.launcher.theme.base.result;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedDrawable extends Drawable {
    private float cornerRadius = 0;
    private int fillColor;
    private int shadowColor;
    private Paint topPaint;
    private Paint bottomPaint;

    private RectF topRect;
    private RectF fullRect;

    public RoundedDrawable(int fillColor) {
        this.fillColor = fillColor;
        this.shadowColor = darkenColor(this.fillColor, 0.9f);
        topPaint = new Paint();
        topPaint.setColor(fillColor);
        bottomPaint = new Paint();
        bottomPaint.setColor(shadowColor);

        topRect = new RectF();
        fullRect = new RectF();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        fullRect.set(rect.left, rect.top, rect.right, rect.bottom);
        canvas.drawRoundRect(fullRect, cornerRadius, cornerRadius, bottomPaint);
        // The top shape stops cornerRadius above the bottom, so the darker layer shows as a strip
        // that tall. With a 4-pixel radius and 40-pixel-tall bounds, the fill covers 36 pixels.
        topRect.set(rect.left, rect.top, rect.right, rect.bottom - cornerRadius);
        canvas.drawRoundRect(topRect, cornerRadius, cornerRadius, topPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    public static int darkenColor(int col, float amount) {
        int alpha = Color.alpha(col);
        int r = Color.red(col), g = Color.green(col), b = Color.blue(col);
        // Scales each color channel and keeps alpha; with 0.9, a channel of 192 becomes 172.
        r = Math.max((int) (r * amount), 0);
        g = Math.max((int) (g * amount), 0);
        b = Math.max((int) (b * amount), 0);

        return Color.argb(alpha, r, g, b);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
