package adjust;

/**
 * Saturation: offset -50 makes grey, 50 doubles the colour.
 */
public class SaturationAdjustItem extends OffsetItem {

    public SaturationAdjustItem() {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  float l = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
                + "  gl_FragColor = vec4(mix(vec3(l), c.rgb, value), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        return 1f + getOffset() / 50f;
    }
}
