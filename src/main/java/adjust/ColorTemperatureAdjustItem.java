package adjust;

/**
 * Colour temperature: a positive offset warms (more red, less blue), a negative one cools.
 */
public class ColorTemperatureAdjustItem extends OffsetItem {

    public ColorTemperatureAdjustItem() {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  gl_FragColor = vec4(clamp(c.rgb + vec3(value, value * 0.3, -value), 0.0, 1.0), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        return getOffset() / 500f;
    }
}
