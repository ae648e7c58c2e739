package com.norvavo.android.report.camera;

import androidx.core.content.FileProvider;

/**
 * The SDK's own FileProvider: a class of its own, so that the host app's manifest can declare it
 * beside the app's FileProvider.
 */
public class ApplauseFileProvider extends FileProvider {
}
