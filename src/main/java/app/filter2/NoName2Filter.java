/*
 * Filters the image with a fragment shader read from a raw resource and three auxiliary textures.
 * Sampler locations are looked up once the program exists. The textures are queued with runOnDraw
 * so they are created on the GL thread, and around each draw they are bound to units 3 to 5 and
 * then released. onDestroy deletes them and marks every slot empty with -1, which the draw hooks
 * treat as the end of the loaded textures.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class NoName2Filter extends GpuFilter {

    /**
     * textureIds and uniformLocations run in parallel. Entry i holds the texture for unit 3 + i
     * and the location of sampler inputImageTexture(2 + i).
     */
    private int[] textureIds = {-1, -1, -1};
    private int[] uniformLocations = {-1, -1, -1};
    private Context context;

    public NoName2Filter(Context context, int thumbResId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterUtils.readShaderSource(context, R.raw.photo_edit_no_name2));
        this.context = context;
        this.thumbResId = thumbResId;
    }

    @Override
    public String getFilterName() {
        return "NoName2";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void afterDrawArrays() {
        // After drawing, each bound unit is reset to texture 0 and unit 0 is made active again, so
        // the next filter starts from the default active unit.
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

            // Example: for i = 2 this activates GL_TEXTURE5, binds textureIds[2], and tells the
            // sampler at uniformLocations[2] to read unit 5.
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
        // Intensity is set before the textures exist. runOnDraw defers their creation, so the
        // slots read -1 until it runs.
        setIntensity(defaultIntensity);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.brannan_process);
                textureIds[1] = FilterUtils.loadTexture(context, R.raw.hefesoftlight);
                textureIds[2] = FilterUtils.loadTexture(context, R.raw.walden_map);
            }
        });
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // The value is scaled to a float by dividing by 100, for example 25 becomes 0.25.
        setFloat(intensityLocation, intensity / 100.0f);
    }
}
