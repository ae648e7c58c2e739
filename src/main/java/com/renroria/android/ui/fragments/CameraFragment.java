/*
 * Shows a camera preview that captures one still image and hands it back to the enclosing
 * activity. The preview starts in onResume and stops in onPause. A capture writes the bitmap to
 * the file given at creation, then finishes the activity with RESULT_OK on the main thread. If
 * memory runs out during that step, a toast is shown and the camera stays open for another try.
 * The second button flips between the cameras.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.utils.PictureUtil;
import com.wonderkiln.camerakit.CameraKitEventCallback;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;

public class CameraFragment extends BaseFragment {

    @InjectView(R.id.cameraView)
    protected CameraView cameraView;

    private static final String ARG_FILE = "file";

    private File file;

    /**
     * The target file is kept in a field and in the arguments bundle, so a recreated instance
     * knows it too. If it is null, no image is written, but RESULT_OK is still returned.
     */
    public static CameraFragment newInstance(File file) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_FILE, file);
        CameraFragment cameraFragment = new CameraFragment();
        cameraFragment.file = file;
        cameraFragment.setArguments(args);
        return cameraFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The file is read back from the arguments here so that it is set again after recreation,
        // when the field assigned in newInstance is gone.
        file = (File) getArguments().getSerializable(ARG_FILE);
        cameraView.setPermissions(2);
        cameraView.setCropOutput(false);

        // The focus mode is only changed on devices that report autofocus.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            cameraView.setFocus(3);
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    public void onPause() {
        // The camera is stopped before the superclass pause runs. This mirrors onResume, which
        // starts it only after super.
        cameraView.stop();
        super.onPause();
    }

    @OnClick(R.id.cameraButton)
    public void onCameraButtonClicked() {
        cameraView.captureImage(new CameraKitEventCallback<CameraKitImage>() {
            @Override
            public void callback(CameraKitImage cameraKitImage) {
                // The callback can arrive after the fragment has been detached. With no context
                // there is nothing to write or finish, so the capture is dropped.
                if (getContext() == null) {
                    return;
                }
                Intent pictureIntent = new Intent();
                try {
                    if (file != null) {
                        PictureUtil.writeToFile(cameraKitImage.getBitmap(), file);
                    }
                    // setResult and finish are posted to the main looper, so they run on the UI
                    // thread whichever thread delivers the capture.
                    Handler handler = new Handler(getContext().getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.setResult(Activity.RESULT_OK, pictureIntent);
                            activity.finish();
                        }
                    });
                } catch (OutOfMemoryError error) {
                    // Catching OutOfMemoryError from the bitmap or the write keeps the activity
                    // open, so the user can take the picture again.
                    Toast.makeText(getContext(), "Unfortunately, available memory has been exceeded. Please try taking your picture again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @OnClick(R.id.switchCameraButton)
    public void onSwitchCameraButtonClicked() {
        cameraView.toggleFacing();
    }
}
