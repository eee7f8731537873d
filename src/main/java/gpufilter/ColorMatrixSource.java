package gpufilter;

/**
 * A filter whose look is one colour matrix (GPUImage's colour-matrix shader): column j of the
 * matrix makes output channel j from the input (r, g, b, a); the intensity (0..100) mixes the
 * result with the picture.
 */
public interface ColorMatrixSource {

    float[] getMatrix();

    int getIntensity();
}
