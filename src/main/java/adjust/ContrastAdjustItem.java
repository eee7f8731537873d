package adjust;

/**
 * Contrast: offset 50 gives 1.5 times the contrast, -50 half of it.
 */
public class ContrastAdjustItem extends OffsetItem {

    public ContrastAdjustItem() {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  gl_FragColor = vec4((c.rgb - vec3(0.5)) * value + vec3(0.5), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        return 1f + getOffset() / 100f;
    }
}
