/*
 * The seek bar value (0..100) becomes a mix weight of value/100 between each pixel and the average
 * of a 5x5 grid of samples spaced two pixels apart. The edge term brings that weight down to zero
 * where the pixel differs from the average by 0.2 or more. The grid spacing comes from the step
 * uniform: its location is looked up once the program exists, and its value is filled in from the
 * output size.
 */
package adjust;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Beauty: smooths the skin by mixing the picture with a blur of it, more as the value (0..100)
 * grows; sharp edges are kept.
 */
public class BeautyFilter extends AdjustFilterBase {

    private int stepLocation = -1;

    public BeautyFilter(Context context) {
        super(context, "Beauty", "precision mediump float;\nvarying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\nuniform float value;\nuniform vec2 step;\n"
                + "void main() {\n  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n  vec4 sum = vec4(0.0);\n"
                + "  for (int x = -2; x <= 2; x++) {\n    for (int y = -2; y <= 2; y++) {\n"
                + "      sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * step * 2.0);\n    }\n  }\n"
                + "  vec4 blur = sum / 25.0;\n  float edge = smoothstep(0.05, 0.2, distance(c.rgb, blur.rgb));\n"
                + "  gl_FragColor = mix(c, blur, value * (1.0 - edge));\n}", "value", false);
    }

    /** The beauty pager's seek bar value, 0..100. */
    public void setBeautyProgress(int progress) {
        setValue(progress);
    }

    @Override
    protected float toUniform(int value) {
        // For example, 60 gives 0.6, so a pixel within 0.05 of its blur ends up 60% blur.
        return value / 100f;
    }

    @Override
    public void onInit() {
        super.onInit();
        stepLocation = GLES20.glGetUniformLocation(getProgram(), "step");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(stepLocation, new float[]{1f / width, 1f / height});
    }
}
