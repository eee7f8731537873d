/*
 * The ID photo editor's form of the sharpen item: it starts at 0 with no change, and value/50
 * scales four times the pixel minus its four neighbours. The step uniform, one pixel in texture
 * units, is looked up once the program exists and is set from the output size.
 */
package adjust;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Sharpen: the value adds the difference to the four neighbours, 100 twice over.
 */
public class SharpenFilter extends AdjustFilterBase {

    public SharpenFilter(Context context) {
        super(context, "Sharpen", "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float value;\nuniform vec2 step;\n" + "void main() {\n  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n  vec3 n = texture2D(inputImageTexture, textureCoordinate + vec2(step.x, 0.0)).rgb + texture2D(inputImageTexture, textureCoordinate - vec2(step.x, 0.0)).rgb\n      + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, step.y)).rgb + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, step.y)).rgb;\n  gl_FragColor = vec4(clamp(c.rgb + (c.rgb * 4.0 - n) * value, 0.0, 1.0), c.a);\n}", "value", false);
    }

    @Override
    protected float toUniform(int value) {
        return value / 50f;
    }

    private int stepLocation = -1;

    @Override
    public void onInit() {
        super.onInit();
        stepLocation = GLES20.glGetUniformLocation(getProgram(), "step");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // An output 800 pixels wide gives a step.x of 0.00125, so the neighbours are exactly one
        // pixel away.
        setFloatVec2(stepLocation, new float[]{1f / width, 1f / height});
    }
}
