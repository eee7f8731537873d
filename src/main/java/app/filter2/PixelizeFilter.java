/*
 * Pixelates the image with a fragment shader read from a raw resource. The only extra input it
 * sends is the output size as the iResolution vector, refreshed before every draw. Intensity is
 * set when the filter is initialized.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class PixelizeFilter extends GpuFilter {

    private int iResolutionLocation;

    public PixelizeFilter(Context context, int thumbResId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterUtils.readShaderSource(context, R.raw.photo_edit_pixelize));
        this.thumbResId = thumbResId;
    }

    @Override
    public String getFilterName() {
        return "Pixelize";
    }

    @Override
    protected void beforeDrawArrays() {
        // Sends (outputWidth, outputHeight, 1.0) on every draw so it follows size changes. For
        // example, a 1080 by 1920 output gives (1080, 1920, 1).
        GLES20.glUniform3fv(iResolutionLocation, 1, FloatBuffer.wrap(new float[]{outputWidth, outputHeight, 1.0f}));
    }

    @Override
    public void onInit() {
        super.onInit();
        // This location must be fetched before beforeDrawArrays uses it.
        this.iResolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }

    @Override
    public void onInitialized() {
        setIntensity(defaultIntensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // The shader gets intensity over 100, so 30 becomes 0.3.
        setFloat(intensityLocation, intensity / 100.0f);
    }
}
