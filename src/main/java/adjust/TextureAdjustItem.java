/*
 * Two diagonal samples two pixels away are averaged, and the pixel's difference from that average,
 * times the shader value, is added back to the pixel.
 */
package adjust;

import android.content.Context;

/**
 * Texture: the strength brings out fine detail (the difference to a wider neighbourhood).
 */
public class TextureAdjustItem extends StrengthItem {

    public TextureAdjustItem(Context context) {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  vec3 n = (texture2D(inputImageTexture, textureCoordinate + step * 2.0).rgb + texture2D(inputImageTexture, textureCoordinate - step * 2.0).rgb) * 0.5;\n"
                + "  gl_FragColor = vec4(clamp(c.rgb + (c.rgb - n) * value, 0.0, 1.0), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        // A strength of 50 gives 1, so a pixel of 0.6 beside an average of 0.5 becomes 0.7.
        return getStrength() / 50f;
    }
}
