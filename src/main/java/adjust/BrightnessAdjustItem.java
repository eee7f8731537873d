package adjust;

/**
 * Brightness: offset 50 adds a quarter of white, -50 takes it away.
 */
public class BrightnessAdjustItem extends OffsetItem {

    public BrightnessAdjustItem() {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  gl_FragColor = vec4(c.rgb + vec3(value), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        return getOffset() / 200f;
    }
}
