package com.renroria.android.ui.map;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Tells a TouchableMapFragment when its map has settled: the camera has stopped and no finger is
 * on the map. A settle is reported once per movement, a short moment after both are true, so a
 * fling that is caught again by the finger does not count.
 */
public class MapStateManager implements TouchableMapFragment.OnMapTouchListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {

    private static final long SETTLE_DELAY_MS = 300;

    private final TouchableMapFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private Activity activity;
    private boolean cameraMoving;
    private boolean settled = true;

    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (!cameraMoving && !fragment.isMapTouched() && !settled) {
                settled = true;
                fragment.onMapSettled();
            }
        }
    };

    public MapStateManager(TouchableMapFragment fragment) {
        this.fragment = fragment;
        fragment.setOnMapTouchListener(this);
    }

    /**
     * Starts listening to the map. A non-null start position moves the camera there first.
     */
    public void init(GoogleMap map, CameraPosition startPosition, Activity activity) {
        this.map = map;
        this.activity = activity;
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraIdleListener(this);
        if (startPosition != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(startPosition));
        }
    }

    public CameraPosition getCameraPosition() {
        return map != null ? map.getCameraPosition() : null;
    }

    @Override
    public void onMapTouched() {
        handler.removeCallbacks(settleCheck);
        unsettle();
    }

    @Override
    public void onMapReleased() {
        scheduleSettleCheck();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        cameraMoving = true;
        handler.removeCallbacks(settleCheck);
        unsettle();
    }

    @Override
    public void onCameraIdle() {
        cameraMoving = false;
        scheduleSettleCheck();
    }

    private void unsettle() {
        if (settled) {
            settled = false;
            fragment.onMapUnsettled();
        }
    }

    private void scheduleSettleCheck() {
        handler.removeCallbacks(settleCheck);
        handler.postDelayed(settleCheck, SETTLE_DELAY_MS);
    }
}
