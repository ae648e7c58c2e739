/*
 * Keeps one lazily created instance of each notification, so repeated show and hide calls act on
 * the same receiver and its registration flag.
 */
package com.norvavo.android.notification;

/**
 * Shows and cancels the SDK's three notifications: report, upload progress and video recording.
 * Each is created at its first use.
 */
public class Notifier {

    ReportNotification reportNotification;
    UploadNotification uploadNotification;
    VideoNotification videoNotification;

    /**
     * Synchronized so two threads asking at once get the same instance instead of each building
     * one.
     */
    synchronized ReportNotification getReportNotification() {
        if (reportNotification == null) {
            reportNotification = new ReportNotification();
        }
        return reportNotification;
    }

    synchronized UploadNotification getUploadNotification() {
        if (uploadNotification == null) {
            uploadNotification = new UploadNotification();
        }
        return uploadNotification;
    }

    synchronized VideoNotification getVideoNotification() {
        if (videoNotification == null) {
            videoNotification = new VideoNotification();
        }
        return videoNotification;
    }

    public void showReportNotification() {
        getReportNotification().show();
    }

    /**
     * Starts the upload notification at 0%; UploadNotification.setProgress moves it on.
     */
    public void showUploadNotification() {
        getUploadNotification().setProgress(0, 0);
    }

    public void cancelUploadNotification() {
        getUploadNotification().hide();
    }

    public void showVideoNotification() {
        getVideoNotification().show();
    }

    public void cancelVideoNotification() {
        getVideoNotification().hide();
    }

    /**
     * Goes through the getters, so a notification never shown is created here only to be hidden;
     * hiding one that is not registered just cancels its id.
     */
    public void clearNotifications() {
        getReportNotification().hide();
        getUploadNotification().hide();
        getVideoNotification().hide();
    }
}
