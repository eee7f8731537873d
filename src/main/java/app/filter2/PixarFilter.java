/*
 * Applies a shader-based look from a raw resource, using one lookup texture that is created lazily
 * on the GL thread. onInit gets the location of the inputImageTexture2 sampler, onInitialized sets
 * intensity and queues the texture load, and each draw binds the texture on unit 3 and releases it
 * afterwards. The -1 id marks the texture as not yet loaded or already deleted, and both draw
 * hooks check it.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class PixarFilter extends GpuFilter {

    /**
     * The only slot pairs GL_TEXTURE3 with the inputImageTexture2 sampler, following the 3 + i and
     * 2 + i offsets used below.
     */
    private int[] textureIds = {-1};
    private int[] uniformLocations = {-1};
    private Context context;

    public PixarFilter(Context context, int thumbResId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterUtils.readShaderSource(context, R.raw.photo_edit_pixar));
        this.context = context;
        this.thumbResId = thumbResId;
    }

    @Override
    public String getFilterName() {
        return "Pixar";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the single texture, then resets its id to -1 so later draws do not bind a
        // deleted name.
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
        // Binding is skipped while the id is -1, so drawing still happens before the texture is
        // ready, just without it.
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
        for (int i = 0; i < uniformLocations.length; i++) {
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (2 + i));
        }
    }

    @Override
    public void onInitialized() {
        // Intensity is uploaded now. The texture waits for runOnDraw, and until then the slot
        // stays -1.
        setIntensity(defaultIntensity);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.pixar_curves);
            }
        });
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // The uniform gets intensity / 100.0f, for example 50 gives 0.5.
        setFloat(intensityLocation, intensity / 100.0f);
    }
}
