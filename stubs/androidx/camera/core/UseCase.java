// Stand-in for CameraX (androidx.camera.*), which is not served here: base of the camera's use
// cases (preview, capture).
package androidx.camera.core;

public abstract class UseCase {
}
