package adjust;

import android.opengl.GLES20;

import gpufilter.GpuFilter;

/**
 * Base of the adjustments: a shader with one number "value" (worked out from the item's offset or
 * strength) and, for shaders that look at neighbouring pixels, "step", the size of one pixel.
 */
public abstract class AdjustItem extends GpuFilter {

    protected static final String HEAD = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nuniform float value;\nuniform vec2 step;\n";

    private int valueLocation = -1;
    private int stepLocation = -1;

    protected AdjustItem(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    /** The number the shader gets as "value" now. */
    public float getShaderValue() {
        return 0f;
    }

    /** Sends the current value to the shader (before the next draw). */
    protected void updateValue() {
        setFloat(valueLocation, getShaderValue());
    }

    @Override
    public void onInit() {
        super.onInit();
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "value");
        stepLocation = GLES20.glGetUniformLocation(getProgram(), "step");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        updateValue();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(stepLocation, new float[]{1f / width, 1f / height});
    }
}
