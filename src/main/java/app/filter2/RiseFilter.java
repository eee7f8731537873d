package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import photo.editor.background.eraser.R;
import app.filter.FilterUtils;
import gpufilter.GpuFilter;

/**
 * Rise filter that samples three extra lookup textures.
 */
public class RiseFilter extends GpuFilter {

    private final Context context;
    /**
     * -1 marks a texture that is not loaded. Index i feeds sampler inputImageTexture(i+2) on unit
     * i+3.
     */
    private int[] textureIds = {-1, -1, -1};
    private int[] textureLocations = {-1, -1, -1};

    public RiseFilter(Context context, int thumbId) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", FilterUtils.readShaderSource(context, R.raw.photo_edit_rise));
        this.context = context;
        this.thumbResId = thumbId;
    }

    @Override
    public String getFilterName() {
        return "Rise";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        int[] ids = this.textureIds;
        // Ids are reset to -1 so a later draw binds no deleted texture.
        GLES20.glDeleteTextures(ids.length, ids, 0);
        Arrays.fill(this.textureIds, -1);
    }

    @Override
    protected void afterDrawArrays() {
        // Unbinds each extra unit, then reselects unit 0 (GL_TEXTURE0) so the next draw starts
        // from the default unit.
        for (int i = 0; i < this.textureIds.length; i++) {
            if (textureIds[i] != -1) {
                GLES20.glActiveTexture(33984 + i + 3);
                GLES20.glBindTexture(3553, 0);
                GLES20.glActiveTexture(33984);
            } else {
                // All three ids are assigned in one queued task, so a -1 means none are loaded
                // yet.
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
                // 3553 is GL_TEXTURE_2D, and 33984 + i + 3 is GL_TEXTURE0 plus unit i+3.
                GLES20.glBindTexture(3553, this.textureIds[i]);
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
            // Sampler names start at inputImageTexture2, giving inputImageTexture2..4 for indices
            // 0..2.
            this.textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        setIntensity(defaultIntensity);
        // Texture loading is queued through runOnDraw. Until it runs, the ids stay -1 and no extra
        // texture is bound.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Order must match the shader samplers: blackboard1024, overlaymap, then risemap.
                textureIds[0] = FilterUtils.loadTexture(context, R.raw.blackboard1024);
                textureIds[1] = FilterUtils.loadTexture(context, R.raw.overlaymap);
                textureIds[2] = FilterUtils.loadTexture(context, R.raw.risemap);
            }
        });
    }

    @Override
    public void setIntensity(int progress) {
        super.setIntensity(progress);
        // Progress 0..100 becomes strength 0.0..1.0.
        setFloat(this.intensityLocation, ((float) progress) / 100.0f);
    }
}
