package adjust;

/**
 * Shadows: a positive offset lifts the dark parts, a negative one deepens them.
 */
public class ShadowAdjustItem extends OffsetItem {

    public ShadowAdjustItem() {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  float w = (1.0 - smoothstep(0.0, 0.6, l)) * value;\n"
                + "  gl_FragColor = vec4(clamp(c.rgb + vec3(w * 0.4), 0.0, 1.0), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        return getOffset() / 50f;
    }
}
