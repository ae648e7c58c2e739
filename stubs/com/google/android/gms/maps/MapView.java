// Stand-in for Google Maps' MapView (play-services-maps), which on a device shows Google's map
// through the Play services app. This view has no tiles: it fills itself with a plain colour and
// draws its GoogleMap's markers where the camera puts them. A tap on a marker's icon goes to the
// map's marker click listener, a tap elsewhere to its map click listener, and a drag pans the
// camera as a user's finger would (the camera listeners hear a gesture start and, on release, idle).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers()) {
            Bitmap icon = marker.getIconBitmap();
            if (icon != null) {
                Point point = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    pan(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    pan(event.getX() - lastX, event.getY() - lastY);
                    map.idle();
                } else {
                    tap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** The finger moved the map by (dx, dy) pixels: the camera moves the other way. */
    private void pan(float dx, float dy) {
        LatLng target = map.getProjection().fromScreenLocation(
                new Point(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy)));
        map.move(CameraPosition.fromLatLngZoom(target, map.getCameraPosition().zoom),
                GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
    }

    private void tap(int x, int y) {
        Projection projection = map.getProjection();
        List<Marker> markers = new ArrayList<>(map.markers());
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap icon = marker.getIconBitmap();
            Point point = projection.toScreenLocation(marker.getPosition());
            int w = icon != null ? icon.getWidth() : 0;
            int h = icon != null ? icon.getHeight() : 0;
            if (x >= point.x - w / 2 && x <= point.x + w / 2 && y >= point.y - h && y <= point.y) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }
}
