/*
 * Star rating widget built on a LinearLayout whose children are all ImageViews, one per star. A
 * touch's x position is turned into a star count by dividing it by the per-star width, which is
 * derived from the view width. While the finger is down or moving, that many stars show as
 * pressed; on release they become selected, the rating is stored and the listener is told. The
 * rating is kept across instance-state saving through SavedState.
 */
package com.norvavo.android.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Simple rating bar, similiar to android.widget.RatingBar. Each child ImageView is one star;
 * stars are selected by touching the bar.
 */
public class ApplauseRatingBar extends LinearLayout implements OnTouchListener {

    public interface OnRatingChangeListener {
        public void onRatingChanged(int rating);
    }

    /**
     * rating is the number of selected stars, from 0 to the child count. widthPerStar is
     * recomputed from width whenever the size changes.
     */
    int rating = 0, width = 0, widthPerStar;
    OnRatingChangeListener onRatingChangeListener = null;

    public ApplauseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // width is still zero at inflation, so the per-star width that touches actually use is set
        // later, in onSizeChanged.
        widthPerStar = width / getChildCount();
    }

    public void setRating(int rating) {
        // Values outside 0..child count are dropped without effect, so the previous rating stays.
        // A rating of 0 clears every star.
        if (rating < 0 || rating > getChildCount())
            return;
        setSelectedStars(rating);
    }

    /**
     * Clears pressed state and selects the first rating stars; for example, rating 3 with 5
     * children selects children 0 to 2. The listener is notified even when the rating is
     * unchanged, and also on state restore.
     */
    void setSelectedStars(int rating) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            iv.setPressed(false);
            iv.setSelected(i < rating);
        }
        this.rating = rating;
        notifyListener();
    }

    /**
     * Preview only: neither the stored rating nor the listener is touched, so releasing the finger
     * is what commits.
     */
    void setPressedStars(int rating) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            iv.setSelected(false);
            iv.setPressed(i < rating);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        // Integer division. For example, a width of 500 with 5 stars gives 100 px per star, and a
        // width of 503 also gives 100, with the extra 3 px dropped.
        widthPerStar = width / getChildCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Clamped because a finger moving off the bar can give a negative x or one past the last
        // star. For example, with 5 stars a computed 7 becomes 5.
        int tapRating = Math.max(0, Math.min(getChildCount(), getPositionForX(event.getX())));
        // Only ACTION_UP commits. Other actions such as cancel leave the stars as they are.
        // Returning true keeps the rest of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setSelectedStars(tapRating);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            setPressedStars(tapRating);
        }
        return true;
    }

    /**
     * Rounds up to whole stars. With 100 px per star, x = 250 gives 2 remainder 50, so 3; x = 200
     * gives exactly 2; x = 0 gives 0. A fractional x is truncated first.
     */
    public int getPositionForX(float x) {
        int intx = (int) x;
        int r = intx / widthPerStar;
        if (intx % widthPerStar > 0) {
            r++;
        }
        return r;
    }

    static class SavedState extends BaseSavedState {
        /**
         * Needed so the framework can rebuild SavedState from a parcel during restore.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        int rating;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the same order writeToParcel writes them: the parent state first,
         * then the rating int.
         */
        private SavedState(Parcel in) {
            super(in);
            rating = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(rating);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.rating = this.rating;

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not produced by this view goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Restoring through setSelectedStars also notifies any listener that is already
        // registered.
        setSelectedStars(ss.rating);
    }

    public void setOnRatingBarChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    void notifyListener() {
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChanged(rating);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch go on to onTouchEvent, which holds the rating logic.
        return false;
    }
}
