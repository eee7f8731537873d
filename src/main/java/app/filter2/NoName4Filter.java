/*
 * Colors the image with a shader read from a raw resource and one extra texture sampled as
 * inputImageTexture2. Setup takes two steps: onInit gets the sampler location, then onInitialized
 * sets intensity and queues the texture load for the next runOnDraw pass. The draw hooks bind and
 * unbind that texture on unit 3 only while its id is not -1, and onDestroy deletes it and resets
 * the id to -1.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class NoName4Filter extends GpuFilter {

    /**
     * One slot: index 0 means texture unit 3 and the sampler inputImageTexture2.
     */
    private int[] textureIds = {-1};
    private int[] uniformLocations = {-1};
    private Context context;

    public NoName4Filter(Context context, int thumbResId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterUtils.readShaderSource(context, R.raw.photo_edit_nashville));
        this.context = context;
        this.thumbResId = thumbResId;
    }

    @Override
    public String getFilterName() {
        return "NoName4";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes exactly one id, the size of textureIds, then resets it to -1 so the draw hooks
        // skip it.
        GLES20.glDeleteTextures(1, textureIds, 0);
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void afterDrawArrays() {
        // Unbinding stops at the first empty slot. Restoring GL_TEXTURE0 leaves unit 0 active for
        // any code that draws next.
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
            // Points the sampler at unit 3 + i, which is 3 here since there is only one slot.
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
        // Intensity is set immediately. The texture is loaded only when runOnDraw executes the
        // task, and until then the slot stays -1.
        setIntensity(defaultIntensity);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.pink);
            }
        });
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Divides by 100 for the shader, so an intensity of 80 is sent as 0.8.
        setFloat(intensityLocation, intensity / 100.0f);
    }
}
