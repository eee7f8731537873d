// Stand-in for CameraX (androidx.camera.*), which is not served here and needs a camera device: the
// preview use case. The stand-in camera's scene is drawn by the PreviewView whose surface provider
// it is given.
package androidx.camera.core;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    public interface SurfaceProvider {
    }

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
