/*
 * Filters the image with a shader from a raw resource and two lookup textures. onInit uses
 * programId to find the samplers inputImageTexture2 and inputImageTexture3. onInitialized sets
 * intensity and queues the texture loads with runOnDraw. Around each draw, the textures are bound
 * to units 3 and 4 and then unbound. onDestroy deletes both and marks the slots empty with -1.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class WaldenFilter extends GpuFilter {

    /**
     * Slot 0 goes to GL_TEXTURE3 and inputImageTexture2, and slot 1 to GL_TEXTURE4 and
     * inputImageTexture3.
     */
    private int[] textureIds = {-1, -1};
    private int[] uniformLocations = {-1, -1};
    private Context context;

    public WaldenFilter(Context context, int thumbResId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterUtils.readShaderSource(context, R.raw.photo_edit_walden));
        this.context = context;
        this.thumbResId = thumbResId;
    }

    @Override
    public String getFilterName() {
        return "Walden";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        // Resets both slots to -1 after deleting them, so the draw hooks skip them until the
        // runOnDraw task fills them again.
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void afterDrawArrays() {
        // Only the leading slots whose id is not -1 are unbound. After each one, GL_TEXTURE0 is
        // active again.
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
        // Ends at the first -1. The runOnDraw task fills slot 0 before slot 1, so in practice
        // either both or none are bound.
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
            uniformLocations[i] = GLES20.glGetUniformLocation(programId, "inputImageTexture" + (2 + i));
        }
    }

    @Override
    public void onInitialized() {
        // Intensity is uploaded now. The textures are created only when the runOnDraw task runs,
        // and until then the ids stay -1.
        setIntensity(defaultIntensity);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Slot order sets which sampler reads which image: the first goes to
                // inputImageTexture2, the second to inputImageTexture3.
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.walden_map);
                textureIds[1] = FilterUtils.loadTexture(context, R.raw.vignette_map);
            }
        });
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // The integer intensity is divided by 100, for example 70 becomes 0.7.
        setFloat(intensityLocation, intensity / 100.0f);
    }
}
