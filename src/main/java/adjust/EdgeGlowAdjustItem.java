/*
 * Each pixel gains the absolute colour differences between its left and right neighbours and
 * between its upper and lower ones, times the shader value. The neighbours are one pixel away, as
 * set by the step uniform, so flat areas stay as they are.
 */
package adjust;

import android.content.Context;

/**
 * Edge glow: the strength lights up the edges.
 */
public class EdgeGlowAdjustItem extends StrengthItem {

    public EdgeGlowAdjustItem(Context context) {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  vec3 dx = texture2D(inputImageTexture, textureCoordinate + vec2(step.x, 0.0)).rgb - texture2D(inputImageTexture, textureCoordinate - vec2(step.x, 0.0)).rgb;\n"
                + "  vec3 dy = texture2D(inputImageTexture, textureCoordinate + vec2(0.0, step.y)).rgb - texture2D(inputImageTexture, textureCoordinate - vec2(0.0, step.y)).rgb;\n"
                + "  gl_FragColor = vec4(clamp(c.rgb + (abs(dx) + abs(dy)) * value, 0.0, 1.0), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        // A strength of 100 gives a factor of 4.
        return getStrength() / 25f;
    }
}
