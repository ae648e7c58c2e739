/*
 * Thumbnail tile for one attachment. setAttachment stores the attachment and asks the shared local
 * loader for its images. The callback places each bitmap by comparing its path with the screenshot
 * and overlay paths. Taps on the tile or the play button go to the edit operations.
 * onFinishInflate must have run before setAttachment, because the loader calls and the callback
 * use the child views it looks up.
 */
package com.norvavo.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.ui.operations.EditAttachmentOperations;
import com.norvavo.android.ui.util.LocalAsyncImageLoader;

public class ScreenshotElementView extends LinearLayout implements View.OnClickListener {

    ImageView screenshotSmall;
    ImageView screenshotOverlay;
    View screenshotContainer;
    View screenshotLoader;
    ImageView videoPlayButton;

    ImageAttachmentModel attachment;



    EditAttachmentOperations operations;

    /**
     * Runs once per loaded image, hiding the spinner and attaching the click listeners. A path
     * that matches neither image still counts as loaded, and a tile whose load never completes
     * cannot be tapped.
     */
    LocalAsyncImageLoader.LoadNotify loadNotify = new LocalAsyncImageLoader.LoadNotify() {
        @Override
        public void onImageLoaded(Bitmap bitmap, String filePath) {
            screenshotLoader.setVisibility(GONE);
            // For a video the thumbnail is loaded under the screenshot path, so it lands in
            // screenshotSmall.
            if (attachment.getScreenshotPath().equals(filePath)) {
                screenshotSmall.setImageBitmap(bitmap);
            }
            else if (filePath.equals(attachment.getOverlayPath())) {
                screenshotOverlay.setImageBitmap(bitmap);
            }
            screenshotContainer.setOnClickListener(ScreenshotElementView.this);
            videoPlayButton.setOnClickListener(ScreenshotElementView.this);
            videoPlayButton.setVisibility(attachment.getType() == ImageAttachmentModel.Type.VIDEO ? VISIBLE : GONE);
        }
    };

    public ScreenshotElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the view's own reference to the callback once the view leaves the window.
        loadNotify = null;
        super.onDetachedFromWindow();
    }

    public void setAttachment(ImageAttachmentModel screenshot) {
        attachment = screenshot;
        loadImages();
    }

    private void loadImages() {
        LocalAsyncImageLoader imageLoader = DaggerInjector.get().getLocalAsyncImageLoader();
        if (attachment.getType() == ImageAttachmentModel.Type.VIDEO) {
            imageLoader.loadThumbnail(attachment.getScreenshotPath(), loadNotify);
        }
        else {
            // Each image is requested only if the inflated layout provides its view; the
            // screenshot and overlay load separately, each reaching the callback on its own.
            if (screenshotSmall != null) {
                imageLoader.loadScaled(attachment.getScreenshotPath(), loadNotify);
            }
            if (screenshotOverlay != null) {
                imageLoader.loadScaled(attachment.getOverlayPath(), loadNotify);
            }
        }
    }

    @Override
    public void onClick(View v) {
        operations.edit(attachment);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        screenshotSmall = (ImageView) findViewById(R.id.applause_screenshot_small);
        screenshotOverlay = (ImageView) findViewById(R.id.applause_screenshot_overlay);
        screenshotContainer = findViewById(R.id.applause_screenshot_container);
        screenshotLoader = findViewById(R.id.applause_screenshot_loader);
        videoPlayButton = (ImageView) findViewById(R.id.applause_video_play_button);
        videoPlayButton.setImageLevel(1000);
    }

    public void setReportOperations(EditAttachmentOperations operations) {
        this.operations = operations;
    }

}
