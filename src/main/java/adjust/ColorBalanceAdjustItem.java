package adjust;

import android.content.Context;

/**
 * Colour balance: a positive offset pulls towards magenta, a negative one towards green.
 */
public class ColorBalanceAdjustItem extends OffsetItem {

    public ColorBalanceAdjustItem(Context context) {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  gl_FragColor = vec4(clamp(c.rgb + vec3(value, -value, value), 0.0, 1.0), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        return getOffset() / 500f;
    }
}
