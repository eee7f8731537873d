/*
 * Applies a shader-based color filter: the fragment shader comes from a raw resource, and five
 * extra lookup textures are sampled alongside the input image. onInit finds one sampler location
 * per slot. onInitialized sends the intensity and queues texture loading with runOnDraw. Each draw
 * binds the loaded slots to texture units 3 and up before drawing, then unbinds them afterwards.
 * textureIds is the shared state: -1 means empty, and onDestroy deletes the textures and resets
 * every slot to -1.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class EarlyBirdFilter extends GpuFilter {

    /**
     * Slot i goes to texture unit 3 + i and is read by the sampler "inputImageTexture" + (2 + i).
     * For example, slot 4 uses GL_TEXTURE7 and inputImageTexture6.
     */
    private int[] textureIds = {-1, -1, -1, -1, -1};
    private int[] uniformLocations = {-1, -1, -1, -1, -1};
    private Context context;

    public EarlyBirdFilter(Context context, int thumbResId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterUtils.readShaderSource(context, R.raw.photo_edit_earlybird));
        this.context = context;
        this.thumbResId = thumbResId;
    }

    @Override
    public String getFilterName() {
        return "EarlyBird";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void afterDrawArrays() {
        // Stops at the first -1, so only the loaded leading slots are unbound. GL_TEXTURE0 is made
        // active again each time so that later GL calls act on unit 0.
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
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1)
                break;

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            // The value given to the sampler must equal the unit made active just above, or the
            // shader reads the wrong texture.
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
        // Intensity is uploaded first. Texture creation waits for runOnDraw, and until then every
        // slot stays -1.
        setIntensity(defaultIntensity);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.earlybirdcurves);
                textureIds[1] = FilterUtils.loadTexture(context, R.raw.earlybirdoverlaymap_new);
                textureIds[2] = FilterUtils.loadTexture(context, R.raw.vignettemap_new);
                textureIds[3] = FilterUtils.loadTexture(context, R.raw.earlybirdblowout);
                textureIds[4] = FilterUtils.loadTexture(context, R.raw.earlybirdmap);
            }
        });
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // The shader gets intensity divided by 100, so 40 becomes 0.4.
        setFloat(intensityLocation, intensity / 100.0f);
    }
}
