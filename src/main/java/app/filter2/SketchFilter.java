/*
 * Runs the sketch fragment shader. It keeps the uniform singleStepOffset equal to the size of one
 * pixel in texture coordinates, refreshing it whenever the output size changes. The intensity
 * reaches the shader as progress / 100.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class SketchFilter extends GpuFilter {

    private int stepOffsetLocation;

    public SketchFilter(Context context, int thumbId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", FilterUtils.readShaderSource(context, R.raw.photo_edit_sketch));
        this.thumbResId = thumbId;
    }

    private void updateStepOffset(float width, float height) {
        // Computes one-pixel steps; a 1000 by 500 output gives (0.001, 0.002). Float division by a
        // zero size yields infinity rather than throwing.
        setFloatVec2(stepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }

    @Override
    public String getFilterName() {
        return "Sketch";
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must be found before onOutputSizeChanged uses it in updateStepOffset.
        stepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    @Override
    public void onInitialized() {
        setIntensity(defaultIntensity);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Runs after the base class records the new size, so the step offset always matches the
        // latest output.
        updateStepOffset(width, height);
    }

    @Override
    public void setIntensity(int progress) {
        super.setIntensity(progress);
        setFloat(intensityLocation, ((float) progress) / 100.0f);
    }
}
