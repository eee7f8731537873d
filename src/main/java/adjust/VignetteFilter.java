/*
 * Starts at 0, with no change. Pixels within 0.3 of the centre stay as they are; further out,
 * brightness falls by smoothstep(0.3, 0.75, distance) times value/100, which is about 97% at a
 * corner at value 100.
 */
package adjust;

import android.content.Context;

/**
 * Vignette: the value darkens the edges, 100 to black at the corners.
 */
public class VignetteFilter extends AdjustFilterBase {

    public VignetteFilter(Context context) {
        super(context, "Vignette", "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float value;\nuniform vec2 step;\n" + "void main() {\n  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n  float d = distance(textureCoordinate, vec2(0.5));\n  gl_FragColor = vec4(c.rgb * (1.0 - smoothstep(0.3, 0.75, d) * value), c.a);\n}", "value", false);
    }

    @Override
    protected float toUniform(int value) {
        return value / 100f;
    }
}
