/*
 * Runs the sutro fragment shader with five extra image textures. onInit finds the samplers
 * inputImageTexture2 to inputImageTexture6. onInitialized schedules the five image loads through
 * runOnDraw, and each draw binds them to units 3 to 7 and unbinds them afterwards. onDestroy
 * deletes them and resets the slots to -1, and the intensity is passed as progress / 100.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class SutroFilter extends GpuFilter {

    private final Context context;
    /**
     * Holds five texture names in load order; -1 marks an unloaded slot, and the draw hooks stop
     * at the first one found.
     */
    private int[] textureIds = {-1, -1, -1, -1, -1};
    private int[] textureLocations = {-1, -1, -1, -1, -1};

    public SutroFilter(Context context, int thumbId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", FilterUtils.readShaderSource(context, R.raw.photo_edit_sutro));
        this.context = context;
        this.thumbResId = thumbId;
    }

    @Override
    public String getFilterName() {
        return "Sutro";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        int[] ids = this.textureIds;
        // Frees all five names; the fill to -1 makes both draw hooks no-ops until reload.
        GLES20.glDeleteTextures(ids.length, ids, 0);
        Arrays.fill(this.textureIds, -1);
    }

    @Override
    protected void afterDrawArrays() {
        for (int i = 0; i < this.textureIds.length; i++) {
            if (textureIds[i] != -1) {
                // Releases unit i + 3, the same unit beforeDrawArrays used, and reselects the base
                // unit.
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
                // Links sampler inputImageTexture(i + 2) to unit i + 3; for example, the fifth
                // image, i = 4, lands on unit 7 as inputImageTexture6.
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
        // Loads run later through runOnDraw; the slot order here fixes which sampler each image
        // reaches.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.hefesoftlight);
                textureIds[1] = FilterUtils.loadTexture(context, R.raw.sutrometal);
                textureIds[2] = FilterUtils.loadTexture(context, R.raw.softlight);
                textureIds[3] = FilterUtils.loadTexture(context, R.raw.sutroedgeburn);
                textureIds[4] = FilterUtils.loadTexture(context, R.raw.sutrocurves);
            }
        });
    }

    @Override
    public void setIntensity(int progress) {
        super.setIntensity(progress);
        // Turns the slider into a shader float; 20 becomes 0.2.
        setFloat(this.intensityLocation, ((float) progress) / 100.0f);
    }
}
