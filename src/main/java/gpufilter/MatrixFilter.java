package gpufilter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * A filter whose look is one colour matrix (GPUImage's colour-matrix shader): the saturation is
 * scaled, then each channel gets a gain and an offset. The intensity mixes the result with the
 * picture (0 leaves it, 100 is the full look).
 */
public class MatrixFilter extends GpuFilter implements ColorMatrixSource {

    private final float[] matrix;
    private final String name;
    private int matrixLocation = -1;

    /**
     * saturation 1 keeps the colours, 0 makes grey; gains and offsets are per channel (1 and 0
     * leave it).
     */
    public MatrixFilter(int thumbResId, String name, float saturation, float redGain, float greenGain,
                        float blueGain, float redOffset, float greenOffset, float blueOffset) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageColorMatrixFilter.COLOR_MATRIX_FRAGMENT_SHADER);
        this.thumbResId = thumbResId;
        this.name = name;
        matrix = buildMatrix(saturation, new float[]{redGain, greenGain, blueGain},
                new float[]{redOffset, greenOffset, blueOffset});
    }

    /** Column j of the matrix makes output channel j from the input (r, g, b, a). */
    public static float[] buildMatrix(float saturation, float[] gains, float[] offsets) {
        float[] luma = {0.299f, 0.587f, 0.114f};
        float[] m = new float[16];
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                m[j * 4 + i] = gains[j] * ((1 - saturation) * luma[i] + (i == j ? saturation : 0));
            }
            m[j * 4 + 3] = offsets[j];
        }
        m[15] = 1;
        return m;
    }

    @Override
    public float[] getMatrix() {
        return matrix.clone();
    }

    @Override
    public String getFilterName() {
        return name;
    }

    @Override
    public void onInit() {
        super.onInit();
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorMatrix");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setUniformMatrix4f(matrixLocation, matrix);
        setIntensity(defaultIntensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100f);
    }
}
