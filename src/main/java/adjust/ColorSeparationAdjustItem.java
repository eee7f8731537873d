/*
 * Red is read from a point shifted right and blue from a point shifted left by the shader value,
 * in texture units, so both colour fringes widen as the strength grows.
 */
package adjust;

import android.content.Context;

/**
 * Colour separation: the strength pulls red and blue apart sideways.
 */
public class ColorSeparationAdjustItem extends StrengthItem {

    public ColorSeparationAdjustItem(Context context) {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  float r = texture2D(inputImageTexture, textureCoordinate + vec2(value, 0.0)).r;\n"
                + "  float b = texture2D(inputImageTexture, textureCoordinate - vec2(value, 0.0)).b;\n"
                + "  gl_FragColor = vec4(r, c.g, b, c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        // A strength of 100 gives 0.05, a shift of 5% of the picture width.
        return getStrength() / 2000f;
    }
}
