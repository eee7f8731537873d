/*
 * Runs a shader from a raw resource over the image and adds three lookup textures, which are
 * created lazily on the GL thread. The hooks run in a fixed sequence: onInit looks up the sampler
 * locations, onInitialized sets intensity and queues the texture loads, and every draw binds
 * textures before drawing and unbinds them after. The slot arrays link these steps, and a -1 id
 * tells the draw hooks to stop.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

public class NoName1Filter extends GpuFilter {

    /**
     * Index i pairs the texture in unit 3 + i with the sampler inputImageTexture(2 + i). For
     * example, index 1 uses GL_TEXTURE4 and inputImageTexture3.
     */
    private int[] textureIds = {-1, -1, -1};
    private int[] uniformLocations = {-1, -1, -1};
    private Context context;

    public NoName1Filter(Context context, int thumbResId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterUtils.readShaderSource(context, R.raw.photo_edit_no_name1));
        this.context = context;
        this.thumbResId = thumbResId;
    }

    @Override
    public String getFilterName() {
        return "NoName1";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset to -1 after deleting, so bind and unbind skip these slots until onInitialized fills
        // them again.
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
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
        // The loop breaks at the first -1. So before the runOnDraw task runs, no lookup texture is
        // bound and only the base image is drawn.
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
            // The sampler names start at 2, so slots 0, 1 and 2 map to inputImageTexture2, 3 and
            // 4.
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (2 + i));
        }
    }

    @Override
    public void onInitialized() {
        // Intensity is set first. The textures are created later through runOnDraw, so their ids
        // stay -1 until then.
        setIntensity(defaultIntensity);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.brannan_blowout);
                textureIds[1] = FilterUtils.loadTexture(context, R.raw.n1977blowout);
                textureIds[2] = FilterUtils.loadTexture(context, R.raw.amaromap);
            }
        });
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // The shader uniform is the integer intensity over 100, for example 100 gives 1.0.
        setFloat(intensityLocation, intensity / 100.0f);
    }
}
