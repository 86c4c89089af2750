/*
 * Draws the osmdroid marker as usual, then paints its title beside the icon with the paint given
 * at construction.
 */
package com.selrivio.tanklevel.core.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * A marker that also draws its title beside the pin with the given paint.
 */
public class MarkerWithLabel extends Marker {

    private final Paint textPaint;

    public MarkerWithLabel(MapView mapView, Paint textPaint) {
        super(mapView);
        this.textPaint = textPaint;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        if (!shadow && mTitle != null) {
            // On the non-shadow pass with a title, the text starts half the icon's intrinsic width
            // right of the marker's pixel position, with its baseline on that position's y.
            canvas.drawText(mTitle, mPositionPixels.x + mIcon.getIntrinsicWidth() / 2f, mPositionPixels.y, textPaint);
        }
    }
}
