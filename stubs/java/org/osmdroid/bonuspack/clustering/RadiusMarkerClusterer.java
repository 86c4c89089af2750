/*
 * Stand-in for osmbonuspack's RadiusMarkerClusterer (not served here): an overlay that draws its
 * markers, groups those lying within a radius on screen into one icon showing their count, and
 * hands a tap on a lone marker to that marker.
 */
package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

public class RadiusMarkerClusterer extends Overlay {

    private final List<Marker> markers = new ArrayList<>();
    private List<List<Marker>> clusters = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    /**
     * Starts null, so until setIcon is called every marker is drawn alone; osmbonuspack's
     * clusterer sets a default cluster icon in its constructor.
     */
    private Bitmap icon;

    public RadiusMarkerClusterer(Context context) {
        super(context);
        radius = (int) (40 * context.getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * context.getResources().getDisplayMetrics().density);
        textPaint.setFakeBoldText(true);
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void add(Marker marker) {
        markers.add(marker);
    }

    /** Drops the groups, so the next draw groups the markers again. */
    public void invalidate() {
        clusters = new ArrayList<>();
    }

    private List<List<Marker>> cluster(MapView mapView) {
        List<List<Marker>> result = new ArrayList<>();
        List<Point> centers = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.getPosition() == null) continue;
            Point p = mapView.getProjection().toPixels(marker.getPosition(), null);
            int i = 0;
            while (i < centers.size() && Math.hypot(centers.get(i).x - p.x, centers.get(i).y - p.y) > radius) i++;
            if (i == centers.size()) {
                centers.add(p);
                result.add(new ArrayList<Marker>());
            }
            result.get(i).add(marker);
        }
        return result;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) return;
        // Groups markers at every zoom level, unlike osmbonuspack, which stops clustering above a
        // maximum zoom level.
        clusters = cluster(mapView);
        for (List<Marker> group : clusters) {
            if (group.size() == 1 || icon == null) {
                for (Marker marker : group) marker.draw(canvas, mapView, false);
            } else {
                Point p = mapView.getProjection().toPixels(group.get(0).getPosition(), null);
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
                canvas.drawText(String.valueOf(group.size()), p.x, p.y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        for (List<Marker> group : clusters) {
            if (group.size() == 1 && group.get(0).onSingleTapConfirmed(event, mapView)) return true;
        }
        return false;
    }
}
