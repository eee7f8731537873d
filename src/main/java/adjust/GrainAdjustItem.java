/*
 * The same pseudo-random grey offset, from -0.5 to 0.5 times the shader value, is added to all
 * three channels. It is fixed per texture position, so it does not change between draws; strength
 * 100 gives noise of up to ±0.25.
 */
package adjust;

import android.content.Context;

/**
 * Grain: the strength adds noise, 100 up to a quarter of white.
 */
public class GrainAdjustItem extends StrengthItem {

    public GrainAdjustItem(Context context) {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  float n = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
                + "  gl_FragColor = vec4(clamp(c.rgb + vec3(n * value), 0.0, 1.0), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        return getStrength() / 200f;
    }
}
