/*
 * The shader value times (four times the pixel minus its four neighbours one pixel away, as set by
 * the step uniform) is added to each pixel, so flat areas give zero and stay as they are.
 */
package adjust;

/**
 * Sharpen: the strength adds the difference to the four neighbours, 100 twice over.
 */
public class SharpenAdjustItem extends StrengthItem {

    public SharpenAdjustItem() {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  vec3 n = texture2D(inputImageTexture, textureCoordinate + vec2(step.x, 0.0)).rgb + texture2D(inputImageTexture, textureCoordinate - vec2(step.x, 0.0)).rgb\n"
                + "      + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, step.y)).rgb + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, step.y)).rgb;\n"
                + "  gl_FragColor = vec4(clamp(c.rgb + (c.rgb * 4.0 - n) * value, 0.0, 1.0), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        // A strength of 50 gives 1 and 100 gives 2; at 50, a pixel of 0.6 among neighbours of 0.5
        // becomes 1.0.
        return getStrength() / 50f;
    }
}
