package com.norvavo.android.instrumentations;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import com.norvavo.android.log.LibLog;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class represents a wrapper around a
 * {@link android.opengl.GLSurfaceView}. The primary purpose of this class is to
 * wrap the current OpenGL context so we are able to take screenshots of openGl
 * scenes.
 *
 */
public class GLSurfaceViewWrapper implements GLSurfaceView.GLWrapper {

    private static final String TAG = GLSurfaceViewWrapper.class.getSimpleName();
    /**
     * Written by wrap() and read by getGL() and savePixels(), which may run on other threads. The
     * atomic reference makes the latest GL visible to them. It stays null until wrap() has been
     * called.
     */
    private AtomicReference<GL> gl = new AtomicReference<>();
    /** Every wrapper made, for screenshots to find their views; a wrapper goes with its view. */
    private static final Set<GLSurfaceViewWrapper> wrappers =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<GLSurfaceViewWrapper, Boolean>()));
    private GLSurfaceView glSurfaceView;

    private boolean screenshotCacheEnabled = false;

    /**
     * Caching OpenGL screenshots is an expensive operation. These caches
     * prevent us from allocating heap memory every time the screen is captured.
     * One holds the raw pixels read from the GL framebuffer, the other the
     * Android Bitmap built from them.
     */
    private int[] pixels = null;
    private Bitmap screenshotCache = null;

    /**
     * The constructor for {@link GLSurfaceViewWrapper}
     *
     * @param glSurfaceView the surface view to wrap; must not be null
     */
    public GLSurfaceViewWrapper(final GLSurfaceView glSurfaceView) {
        if (glSurfaceView == null) {
            throw new IllegalArgumentException("GLSurfaceView must not be null");
        } else {
            this.glSurfaceView = glSurfaceView;
            wrappers.add(this);
        }
    }

    public static List<GLSurfaceViewWrapper> getWrappers() {
        synchronized (wrappers) {
            return new ArrayList<>(wrappers);
        }
    }

    /**
     * @return the GLSurfaceView for this GLWrapper
     */
    public GLSurfaceView getSurfaceView() {
        return this.glSurfaceView;
    }

    /**
     * Returns the wrapped OpenGL instance.
     *
     */
    public GL getGL() {
        return gl.get();
    }

    /**
     * Allocate the screenshot cache.
     *
     * @return whether the cache could be allocated
     */
    private boolean allocateScreenshotCache() {
        if (this.glSurfaceView == null) {
            throw new IllegalStateException("GLSurfaceView must be initialized");
        } else {
            try {
                int width = this.glSurfaceView.getWidth();
                int height = this.glSurfaceView.getHeight();

                // Sometimes the surface view width/height is zero but is
                // available in the surface frame as a last resort. This
                // information is only used as a backup if we cannot find
                // any other sources.
                if (width <= 0 || height <= 0) {
                    Rect surfaceFrame = this.glSurfaceView.getHolder().getSurfaceFrame();
                    if (surfaceFrame != null) {
                        width = surfaceFrame.width();
                        height = surfaceFrame.height();
                    }
                }

                // If we still don't have a measurement of width/height we
                // force a measure pass on the surface view.
                // This call is not made unless other measurements of width
                // and height have failed.
                if (width <= 0 || height <= 0) {
                    // Fallback when neither the view size nor the surface frame gave a positive
                    // size.
                    this.glSurfaceView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    width = this.glSurfaceView.getMeasuredWidth();
                    height = this.glSurfaceView.getMeasuredHeight();
                }

                // With no positive size nothing is allocated, and the caller leaves the cache
                // disabled.
                if (width > 0 && height > 0) {
                    LibLog.d(TAG, "Allocating cache for OpenGL screenshots; width=" + width + " height=" + height);
                    // This needs one int per pixel. For example, 1080 x 1920 gives 2,073,600 ints,
                    // about 8.3 MB, and the ARGB_8888 bitmap below needs the same again.
                    pixels = new int[width * height];
                    screenshotCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    return true;
                }
                return false;
            } catch (OutOfMemoryError e) {
                LibLog.w(TAG, "Could not allocate memory for screenshot cache");
                return false;
            }
        }
    }

    /**
     * Enables or disables the screenshot cache. If the cache cannot be
     * allocated it stays disabled.
     *
     * @param enabled whether the screenshot cache should be enabled
     */
    public void setScreenshotCacheEnabled(boolean enabled) {
        // Calls that repeat the current state do nothing. Disabling, or a failed allocation, drops
        // the pixel array and recycles the cached bitmap.
        if (enabled != this.screenshotCacheEnabled) {
            if (enabled && allocateScreenshotCache()) {
                this.screenshotCacheEnabled = true;
            } else {
                this.pixels = null;
                if (this.screenshotCache != null) {
                    this.screenshotCache.recycle();
                }
                this.screenshotCache = null;

                this.screenshotCacheEnabled = false;
            }
        }
    }

    /**
     * Captures all of the pixels from the GL framebuffer into a Bitmap.
     * <p/>
     * Note that this allocates a new bitmap each time this method is called.
     *
     */
    public Bitmap savePixels() {
        // Null until the surface view has called wrap(). The caller then gets null, the same as
        // when memory runs out.
        GL10 gl = (GL10)this.gl.get();
        if (gl == null) {
            return null; // GL10 is not ready
        }

        try {
            final int w = this.glSurfaceView.getWidth();
            final int h = this.glSurfaceView.getHeight();

            // Validate short-lived pixels buffer
            if (pixels == null || w * h != pixels.length) {
                pixels = new int[w * h];
            }

            // Capture OpenGL pixels
            pixels = captureGLPixels(gl, w, h);

            // Flip vertically and swap red/blue channels
            pixels = correctCapturedPixels(pixels, w, h);

            // Recycle the screenshot cache bitmap and recreate it from the
            // latest captured pixels.
            if (screenshotCache != null) {
                LibLog.v(TAG, "Recycling old OpenGL screneshot cache bitmap");
                // The bitmap returned by the previous call is recycled here. Callers must be done
                // with it before calling savePixels() again.
                screenshotCache.recycle();
            }
            screenshotCache = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);

            // return the screenshot bitmap
            return screenshotCache;

        } catch (OutOfMemoryError e) {
            Log.w("Applause", "Unable to capture OpenGL screenshot due to lack of memory");
            return null;
        }
    }

    /**
     * Reads the OpenGL framebuffer pixels into the pixel cache.
     *
     * @param gl the GL instance to read from
     * @param w width of the area to read
     * @param h height of the area to read
     * @return the filled pixel cache
     */
    private int[] captureGLPixels(final GL10 gl, final int w, final int h) {
        IntBuffer ib;
        // Wrapping shares the array's storage, so glReadPixels fills the pixel cache directly.
        ib = IntBuffer.wrap(this.pixels);
        ib.position(0);

        // The origin (0, 0) is the bottom-left corner in OpenGL, so array row 0 is the bottom
        // screen row. On a little-endian device each RGBA pixel reads as 0xAABBGGRR, but Bitmap
        // expects 0xAARRGGBB.
        gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
        return this.pixels;
    }

    /**
     * Android is capturing OpenGL frames upside-down from OpenGL. We need to
     * reinterpret the frames so they appear correctly in the Applause web
     * interface.
     *
     * @param pixels the captured pixels, corrected in place
     * @param w width of the frame
     * @param h height of the frame
     * @return the corrected pixels
     */
    private int[] correctCapturedPixels(final int[] pixels, final int w, final int h) {
        // Swaps row y with row h - 1 - y. For odd h the middle row pairs with itself. For example,
        // with h = 5, rows 0..2 are visited and row 2 is only colour-corrected.
        for (int y = 0; y < (h + 1) / 2; y++) {
            for (int x = 0; x < w; x++) {
                int pix1 = pixels[y * w + x];
                int pix2 = pixels[(h - 1 - y) * w + x];
                // Keeps alpha and green, and exchanges red and blue. For example, 0xFF0000FF
                // becomes 0xFFFF0000.
                int pix3 = (pix1 & 0xFF00FF00) | ((pix1 & 0x00FF0000) >> 16) | ((pix1 & 0x000000FF) << 16);
                int pix4 = (pix2 & 0xFF00FF00) | ((pix2 & 0x00FF0000) >> 16) | ((pix2 & 0x000000FF) << 16);
                // Both pixels are read before either write, so the in-place swap loses nothing.
                pixels[(h - 1 - y) * w + x] = pix3;
                pixels[y * w + x] = pix4;
            }
        }
        return pixels;
    }

    /** {@inheritDoc} */
    @Override
    public GL wrap(GL gl) {
        // The GL is only recorded, not wrapped, so rendering calls reach it unchanged.
        this.gl.set(gl);
        return gl;
    }

}
