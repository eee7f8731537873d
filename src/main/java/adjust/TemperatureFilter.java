/*
 * Starts at 50, with no change. The uniform is added to red, three tenths of it to green, and it
 * is subtracted from blue, with each channel clamped to 0..1.
 */
package adjust;

import android.content.Context;

/**
 * Colour temperature: above 50 warmer (more red, less blue), below cooler.
 */
public class TemperatureFilter extends AdjustFilterBase {

    public TemperatureFilter(Context context) {
        super(context, "Temperature", "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float value;\nuniform vec2 step;\n" + "void main() {\n  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n  gl_FragColor = vec4(clamp(c.rgb + vec3(value, value * 0.3, -value), 0.0, 1.0), c.a);\n}", "value", true);
    }

    @Override
    protected float toUniform(int value) {
        // 100 gives 0.1: red +0.1, green +0.03 and blue -0.1.
        return (value - 50) / 500f;
    }
}
