/*
 * Builds the screenshot editor: inflates its layout, links the drawing view back to this object,
 * and drives a floating menu that picks the pen or blur tool or clears the drawing. Single taps
 * that reach the gesture detector toggle both the host's action bar and the menu. The screenshot
 * and overlay files given to setBitmaps are decoded off the UI thread by LoadImagesTask and handed
 * to the drawing view. startLoadingBitmaps cancels any earlier load first and skips loading when
 * both images are already present.
 */
package com.norvavo.android.ui.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.ui.util.SimpleOnGestureListener;
import com.norvavo.android.util.bitmap.BitmapUtils;

import ext.com.github.clans.fab.FloatingActionButton;
import ext.com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.lang.ref.WeakReference;

public class OverlayLayout extends SimpleOnGestureListener implements View.OnClickListener, FloatingActionMenu.OnMenuToggleListener {
    File overlayFile, screenshotFile;
    FloatingActionMenu actionMenu;
    FloatingActionButton resetActionButton;
    FloatingActionButton blurActionButton;
    FloatingActionButton brushActionButton;
    Context context;

    /**
     * The detector reports to this object, but onSingleTapUp fires only for touch events that are
     * passed to it.
     */
    GestureDetector gestureDetector = new GestureDetector(this);
    DrawingTool currentTool = DrawingTool.PEN;
    OverlayView overlayView;
    private View content;

    /**
     * Starts as a no-op implementation, so taps work before a host supplies its own.
     */
    private UiOperations uiOperations = UiOperations.DEFAULT;

    LoadImagesTask loadImagesTask;

    public OverlayLayout(Context applicationContext) {
        this.context = applicationContext;
        // Inflated with no parent; the caller gets it through getContentView to attach it.
        content = DaggerInjector.get().getLayoutInflater().inflate(R.layout.applause_editor, null);

        overlayView = (OverlayView) content.findViewById(R.id.applause_overlay);
        overlayView.setOverlayLayout(this);

        actionMenu = (FloatingActionMenu) content.findViewById(R.id.applause_editor_actions_menu);
        actionMenu.setIconAnimated(false);
        resetActionButton = (FloatingActionButton) content.findViewById(R.id.applause_editor_reset_action);
        resetActionButton.setLabelText(context.getString(R.string.applause_editor_reset_label));
        resetActionButton.setOnClickListener(this);

        blurActionButton = (FloatingActionButton) content.findViewById(R.id.applause_editor_blur_action);
        blurActionButton.setLabelText(context.getString(R.string.applause_editor_blur_label));
        blurActionButton.setOnClickListener(this);

        brushActionButton = (FloatingActionButton) content.findViewById(R.id.applause_editor_brush_action);
        brushActionButton.setLabelText(context.getString(R.string.applause_editor_brush_label));
        brushActionButton.setOnClickListener(this);

        // Sets the menu icon to the pen's, so the closed menu shows the current tool from the
        // start.
        setCurrentTool(DrawingTool.PEN);

        actionMenu.setOnMenuToggleListener(this);
    }

    public View getContentView() {
        return content;
    }

    public Bitmap getOverlayBitmap() {
        return overlayView.bitmap;
    }

    public void setBitmaps(File screenshotFile, File overlayFile) {
        this.overlayFile = overlayFile;
        this.screenshotFile = screenshotFile;
    }

    public void clear() {
        overlayView.clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.applause_editor_reset_action) {
            resetActionSelected();
        } else if (id == R.id.applause_editor_blur_action) {
            blurActionSelected();
        } else if (id == R.id.applause_editor_brush_action) {
            brushActionSelected();
        }
    }

    private void setCurrentTool(DrawingTool tool) {
        currentTool = tool;
        // The closed menu's icon always shows the current tool; onMenuToggle swaps it for the add
        // icon while the menu is open.
        actionMenu.setIcon(context.getResources().getDrawable(currentTool.iconId));
    }

    public void brushActionSelected() {
        setCurrentTool(DrawingTool.PEN);
        actionMenu.close(true);
    }

    public void blurActionSelected() {
        setCurrentTool(DrawingTool.SPRAY);
        actionMenu.close(true);
    }

    public void resetActionSelected() {
        // Reset clears the drawing but keeps the current tool.
        clear();
        actionMenu.close(true);
    }

    public void startLoadingBitmaps() {
        // Cancelling first means at most one load task belongs to this layout at a time.
        stopLoadingBitmaps();

        // Loading runs when either bitmap is missing, and then both files are decoded again, even
        // one that was already set.
        if (!(overlayView.isScreenshotSet() && overlayView.isOverlaySet())) {
            loadImagesTask = new LoadImagesTask(screenshotFile, overlayFile, overlayView);
            loadImagesTask.execute();
        }
    }

    public void stopLoadingBitmaps() {
        if (loadImagesTask != null) {
            // For a task cancelled this way, AsyncTask does not call onPostExecute, so a stale
            // load never reaches the view.
            loadImagesTask.cancel(true);
            loadImagesTask = null;
        }
    }

    public void setUiOperations(UiOperations uiOperations) {
        this.uiOperations = uiOperations;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        uiOperations.toggleActionBar();
        actionMenu.toggleMenu(true);
        // Returning false leaves the tap unconsumed.
        return false;
    }

    @Override
    public void onMenuToggle(boolean opened) {
        // For example, opening the menu while the spray tool is active shows the add icon, and
        // closing it brings back the blur icon.
        int resId = opened ? R.drawable.applause_fab_add : currentTool.iconId;
        actionMenu.setIcon(context.getResources().getDrawable(resId));
    }

    enum DrawingTool {
        PEN(R.drawable.applause_editor_brush_white_icon),
        SPRAY(R.drawable.applause_editor_blur_white_icon);

        int iconId;

        DrawingTool(int iconId) {
            this.iconId = iconId;
        }
    }

    public interface UiOperations {
        void toggleActionBar();

        UiOperations DEFAULT = new UiOperations() {
            @Override
            public void toggleActionBar() {
            }
        };
    }

    public static class LoadImagesTask extends AsyncTask<Void, Void, Bitmap[]> {

        File screenshotFile, overlayFile;
        /**
         * Held weakly so a task that outlives the editor does not keep the view alive; if the view
         * has been collected, the result is dropped.
         */
        WeakReference<OverlayView> overlayViewWeakReference;

        public LoadImagesTask(File screenshotFile, File overlayFile, OverlayView overlayView) {
            this.screenshotFile = screenshotFile;
            this.overlayFile = overlayFile;
            overlayViewWeakReference = new WeakReference<>(overlayView);
        }

        @Override
        protected Bitmap[] doInBackground(Void... params) {
            Bitmap screenshotBitmap, overlayBitmap;
            BitmapUtils bitmapUtils = DaggerInjector.get().getBitmapUtils();
            // Both files are decoded on the background thread and returned in a fixed order,
            // screenshot first, which onPostExecute relies on.
            screenshotBitmap = bitmapUtils.decode(screenshotFile);
            overlayBitmap = bitmapUtils.decode(overlayFile);
            return new Bitmap[]{screenshotBitmap, overlayBitmap};
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            OverlayView overlayView = overlayViewWeakReference.get();
            if (overlayView == null) {
                return;
            }

            // Index 0 is the screenshot and index 1 the overlay, as built in doInBackground;
            // invalidate then redraws the view with both.
            overlayView.setScreenshotBitmap(bitmaps[0]);
            overlayView.setOverlayBitmap(bitmaps[1]);
            overlayView.invalidate();
        }
    }
}
