/*
 * Blends a second bitmap into the filtered picture: the bitmap is kept on the Java side, uploaded
 * as a texture on texture unit 3 by tasks queued with runOnDraw, and bound before every draw.
 * texture2Id is shared by the upload tasks, the draw and onDestroy. A bitmap set before the GL
 * program exists is queued again once the filter is initialized, so it still reaches the GL
 * context.
 */
package blendfilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import gpufilter.GpuFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * A filter that reads a second picture (inputImageTexture2) beside the one it filters, as
 * GPUImage's two-input filter does, on the editor's filter base.
 */
public class TwoInputFilter extends GpuFilter {

    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n \n"
            + "void main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n}";

    private int coordinate2Attribute;
    private int texture2Uniform;
    private int texture2Id = OpenGlUtils.NO_TEXTURE;
    private final FloatBuffer coordinates2;
    private Bitmap bitmap;

    public TwoInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
        float[] coords = TextureRotationUtil.getRotation(Rotation.NORMAL, false, false);
        // A direct buffer in native byte order, 4 bytes per float, as glVertexAttribPointer needs
        // for client-side arrays; flip sets the limit so reading starts at position 0.
        coordinates2 = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        coordinates2.put(coords).flip();
    }

    @Override
    public void onInit() {
        super.onInit();
        // These names must match the attribute in VERTEX_SHADER and the sampler the fragment
        // shader declares; a name that is not found gives -1.
        coordinate2Attribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texture2Uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(coordinate2Attribute);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(defaultIntensity);
        // A recycled bitmap is skipped here, since uploading it would fail.
        if (bitmap != null && !bitmap.isRecycled()) {
            setBitmap(bitmap);
        }
    }

    /** The second picture; uploaded on the GL thread before the next draw. */
    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Only the first upload creates the texture; while texture2Id holds one, later
                // setBitmap calls keep it, and updateBitmap is the way to replace its pixels.
                if (texture2Id == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // Unit 3 is the unit beforeDrawArrays binds this texture to.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    texture2Id = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The second picture changed in place (painted on): it is uploaded again before the next draw. */
    public void updateBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (!bitmap.isRecycled()) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    // Passing the existing id makes loadTexture reuse that texture; with
                    // NO_TEXTURE it creates a new one.
                    texture2Id = OpenGlUtils.loadTexture(bitmap, texture2Id, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{texture2Id}, 0);
        // Resetting to NO_TEXTURE lets a later setBitmap create a fresh texture after the filter
        // is set up again.
        texture2Id = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void beforeDrawArrays() {
        // Runs before each draw: unit 3 gets this texture and the sampler uniform is set to 3 to
        // match; the coordinate buffer is rewound because glVertexAttribPointer reads from its
        // current position.
        GLES20.glEnableVertexAttribArray(coordinate2Attribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
        GLES20.glUniform1i(texture2Uniform, 3);
        coordinates2.position(0);
        GLES20.glVertexAttribPointer(coordinate2Attribute, 2, GLES20.GL_FLOAT, false, 0, coordinates2);
    }
}
