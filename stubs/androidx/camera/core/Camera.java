// Stand-in for CameraX (androidx.camera.*), which is not served here and needs a camera device:
// the camera bound to a lifecycle. See Preview for what the stand-in camera shows.
package androidx.camera.core;

public interface Camera {
}
