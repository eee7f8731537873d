/*
 * Distorts the image with a shader from a raw resource, sampling one extra texture as
 * inputImageTexture2. onInit gets that sampler location. onInitialized sets intensity and queues
 * the texture load for runOnDraw. Each draw binds the texture on unit 3 and unbinds it afterwards.
 * onDestroy deletes it and returns the id to -1, which the draw hooks treat as no texture.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class WaveFilter extends GpuFilter {

    /**
     * Holds the one texture id, -1 until loaded. Its index 0 gives unit 3 and sampler
     * inputImageTexture2.
     */
    private int[] textureIds = {-1};
    private int[] uniformLocations = {-1};
    private final Context context;

    public WaveFilter(Context context, int thumbResId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterUtils.readShaderSource(context, R.raw.photo_edit_wave));
        this.context = context;
        this.thumbResId = thumbResId;
    }

    @Override
    public String getFilterName() {
        return "Wave";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the single texture, then resets the id so later draws skip binding.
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
        // Until the runOnDraw task has loaded the texture, the loop stops at once and binds
        // nothing.
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1)
                break;

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(uniformLocations[i], 3 + i);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looks up the name directly rather than in a loop; inputImageTexture2 is the name the 2 +
        // i rule gives for slot 0.
        uniformLocations[0] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    public void onInitialized() {
        // Intensity is set first. The texture comes later through runOnDraw, and until then the
        // slot stays -1.
        setIntensity(defaultIntensity);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.refraction);
            }
        });
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Intensity over 100 goes to the shader, for example 90 becomes 0.9.
        setFloat(intensityLocation, intensity / 100.0f);
    }
}
