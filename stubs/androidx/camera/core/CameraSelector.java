// Stand-in for CameraX (androidx.camera.*), which is not served here: which camera (front or back)
// to use. The stand-in camera shows the same scene for both.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
