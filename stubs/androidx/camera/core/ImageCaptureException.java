// Stand-in for CameraX (androidx.camera.*), which is not served here: a capture that failed.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
