/*
 * Runs a fragment shader from a raw resource over the image with one lookup texture. onInit gets
 * the location of the inputImageTexture2 sampler. onInitialized sets intensity and defers the
 * texture load to runOnDraw. Each draw binds that texture to unit 3 before drawing and clears it
 * afterwards. onDestroy deletes the texture and sets its id back to -1.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class NoName3Filter extends GpuFilter {

    /**
     * There is a single slot, so the loops run at most once: the texture uses GL_TEXTURE3 and the
     * sampler inputImageTexture2.
     */
    private int[] textureIds = {-1};
    private int[] uniformLocations = {-1};
    private Context context;

    public NoName3Filter(Context context, int thumbResId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterUtils.readShaderSource(context, R.raw.photo_edit_nashville));
        this.context = context;
        this.thumbResId = thumbResId;
    }

    @Override
    public String getFilterName() {
        return "NoName3";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The count is fixed at 1, which matches the one-element textureIds array.
        GLES20.glDeleteTextures(1, textureIds, 0);
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void afterDrawArrays() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1)
                break;

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void beforeDrawArrays() {
        // While the id is still -1 the loop ends at once, so frames drawn before the texture loads
        // bind nothing extra.
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1)
                break;

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            // The unit value 3 must match GL_TEXTURE3 activated above.
            GLES20.glUniform1i(uniformLocations[i], 3 + i);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (2 + i));
        }
    }

    @Override
    public void onInitialized() {
        // Intensity is set now. The texture is created when the runOnDraw task runs, and until
        // then its slot stays -1.
        setIntensity(defaultIntensity);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.green);
            }
        });
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Intensity reaches the shader as a fraction; for example 60 becomes 0.6.
        setFloat(intensityLocation, intensity / 100.0f);
    }
}
