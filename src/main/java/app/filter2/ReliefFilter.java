/*
 * Runs the relief fragment shader on the image. On every draw it uploads the current output size
 * as the vec3 iResolution, and the intensity is sent as progress / 100. onInit must run before
 * drawing, so that the uniform location is known.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class ReliefFilter extends GpuFilter {

    private int resolutionLocation;

    public ReliefFilter(Context context, int id) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", FilterUtils.readShaderSource(context,
                R.raw.photo_edit_relief));
        this.thumbResId = id;
    }

    @Override
    public String getFilterName() {
        return "Relief";
    }

    @Override
    protected void beforeDrawArrays() {
        // Rebuilt on every draw from outputWidth and outputHeight; a 1080 by 1920 output gives
        // (1080, 1920, 1).
        FloatBuffer resolutionBuffer = FloatBuffer.wrap(new float[]{
                outputWidth, outputHeight, 1.0f
        });
        GLES20.glUniform3fv(resolutionLocation, 1, resolutionBuffer);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Found once per program; beforeDrawArrays relies on it being set.
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }

    @Override
    public void onInitialized() {
        setIntensity(defaultIntensity);
    }

    @Override
    public void setIntensity(int progress) {
        super.setIntensity(progress);
        // Maps the slider to the shader scale; 30 becomes 0.3.
        setFloat(intensityLocation, progress / 100.0f);
    }
}
