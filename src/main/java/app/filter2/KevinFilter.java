/*
 * Runs the kevin fragment shader with one extra image texture, the kelvinmap resource. onInit
 * stores the location of inputImageTexture2. onInitialized schedules the image load through
 * runOnDraw. beforeDrawArrays binds the image to unit 3 and afterDrawArrays unbinds it, while
 * onDestroy deletes it and marks the slot -1. The intensity is sent as progress / 100.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class KevinFilter extends GpuFilter {

    private Context context;
    /**
     * Holds a single texture name; -1 means not loaded, and both draw hooks then do nothing.
     */
    private int[] textureIds = {-1};
    private int[] textureLocations = {-1};

    public KevinFilter(Context context, int thumbId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", FilterUtils.readShaderSource(context,
                R.raw.photo_edit_kevin_new));
        this.context = context;
        this.thumbResId = thumbId;
    }

    @Override
    public String getFilterName() {
        return "Kevin";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The count of 1 matches the array length; resetting the slot to -1 stops later binds of
        // the deleted name.
        GLES20.glDeleteTextures(1, textureIds, 0);
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void afterDrawArrays() {
        for (int i = 0; i < this.textureIds.length; i++) {
            if (textureIds[i] != -1) {
                // Unbinds unit 3 (i is only 0 here) and reselects the base unit.
                GLES20.glActiveTexture(33984 + i + 3);
                GLES20.glBindTexture(3553, 0);
                GLES20.glActiveTexture(33984);
            } else {
                return;
            }
        }
    }

    @Override
    protected void beforeDrawArrays() {
        // extra textures start at unit 3
        for (int i = 0; i < this.textureIds.length; i++) {
            if (textureIds[i] != -1) {
                GLES20.glActiveTexture(33984 + i + 3);
                GLES20.glBindTexture(3553, this.textureIds[i]);
                // Sends unit 3 to inputImageTexture2, the location found in onInit.
                GLES20.glUniform1i(textureLocations[i], i + 3);
            } else {
                return;
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < this.textureLocations.length; i++) {
            this.textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        setIntensity(defaultIntensity);
        // The load is queued through runOnDraw; until it runs, the slot holds -1 and draws skip
        // the extra texture.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.kelvinmap);
            }
        });
    }

    @Override
    public void setIntensity(int progress) {
        super.setIntensity(progress);
        // Scales the slider for the shader; 100 becomes 1.0.
        setFloat(this.intensityLocation, ((float) progress) / 100.0f);
    }
}
