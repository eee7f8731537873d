package adjust;

/**
 * Exposure: offset 50 is one stop brighter, -50 one stop darker.
 */
public class ExposureAdjustItem extends OffsetItem {

    public ExposureAdjustItem() {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  gl_FragColor = vec4(c.rgb * pow(2.0, value), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        return getOffset() / 50f;
    }
}
