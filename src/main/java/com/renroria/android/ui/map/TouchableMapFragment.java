package com.renroria.android.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renroria.android.ui.fragments.BaseFragment;

/**
 * Base for fragments that show a map and need to know when the user is touching it. The
 * fragment's view is wrapped in a layout that reports finger down and up, and MapStateManager
 * combines those with the map's camera events to call onMapSettled once the map stops moving.
 */
public abstract class TouchableMapFragment extends BaseFragment {

    /**
     * Told when a finger goes down on, or leaves, the fragment's view.
     */
    public interface OnMapTouchListener {
        void onMapTouched();

        void onMapReleased();
    }

    private OnMapTouchListener touchListener;
    private boolean touched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(content);
        return wrapper;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.touchListener = listener;
    }

    public boolean isMapTouched() {
        return touched;
    }

    /**
     * Called when the map has stopped moving and no finger is on it.
     */
    public abstract void onMapSettled();

    /**
     * Called when the map starts moving, by gesture or by the app.
     */
    public void onMapUnsettled() {
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touched = true;
                    if (touchListener != null) {
                        touchListener.onMapTouched();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touched = false;
                    if (touchListener != null) {
                        touchListener.onMapReleased();
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
