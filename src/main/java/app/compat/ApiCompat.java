package app.compat;

import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * Static helpers that call newer platform APIs.
 */
public abstract class ApiCompat {
    /**
     * Returns package info flags that include the requested permissions.
     * */
    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        // The flag value matches the documented meaning above; changing it changes which fields
        // the returned PackageInfo fills in.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    /**
     * Returns resolve info flags that match only default activities.
     * */
    public static PackageManager.ResolveInfoFlags resolveInfoFlagsDefaultOnly() {
        // Limits resolution to activities that declare the default category, per the doc comment
        // above.
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Returns empty resolve info flags.
     * */
    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        // Zero means no filtering flags at all.
        return PackageManager.ResolveInfoFlags.of(0);
    }

    /**
     * Creates a builder for a new [ImageReader] object.
     * */
    public static ImageReader.Builder imageReaderBuilder(final int width, final int height) {
        return new ImageReader.Builder(width, height);
    }

    /**
     * Sets GPU sampled image usage on the given builder.
     * */
    public static void setUsageFlags(final ImageReader.Builder builder) {
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    /**
     * Sets the private image format on the given builder.
     * */
    public static void setImageFormatPrivate(final ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    /**
     * Configures the maximum number of allowed images for use on the given builder.
     * @param builder the builder to set the max images count on.
     * */
    public static void setMaxImages(final ImageReader.Builder builder) {
        // Caps how many images may be acquired at once; acquiring more than this before closing
        // some fails.
        builder.setMaxImages(7);
    }

    /**
     * Waits for the given fence to signal before proceeding.
     * @param syncFence the fence to wait on.
     * */
    public static void awaitFence(final SyncFence syncFence) {
        // Blocks the calling thread with no timeout, so do not call it on the main thread.
        syncFence.awaitForever();
    }

    /**
     * Configures the given surface to be displayed initially.
     * @param surfaceBuilder the display surface builder.
     * */
    public static void hideSurface(final SurfaceControl.Builder surfaceBuilder) {
        // Passes false, so the surface starts visible.
        surfaceBuilder.setHidden(false);
    }

    /**
     * Registers the back invocation callback on the dispatcher.
     * @param dispatcher the dispatcher to register on.
     * @param callback the receiver of the back invocation event.
     * */
    public static void registerBackCallback(final OnBackInvokedDispatcher dispatcher, final OnBackInvokedCallback callback) {
        // Default priority, so callbacks registered later at the same priority take precedence.
        dispatcher.registerOnBackInvokedCallback(
            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            callback
        );
    }

    /**
     * Does nothing.
     * */
    public static void noOp() {}

    /**
     * Turns off automatic handwriting on the given view.
     * @param view the view to configure.
     * */
    public static void disableAutoHandwriting(final View view) {
        view.setAutoHandwritingEnabled(false);
    }
}
