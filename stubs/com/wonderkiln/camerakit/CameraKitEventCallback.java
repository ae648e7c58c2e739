// Stand-in for CameraKit 0.13 (com.wonderkiln:camerakit), a camera device library that is not
// served; see CameraView.
package com.wonderkiln.camerakit;

public interface CameraKitEventCallback<T> {
    void callback(T event);
}
