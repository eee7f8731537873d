package adjust;

/**
 * Vignette: the strength darkens the edges, 100 to black at the corners.
 */
public class VignetteAdjustItem extends StrengthItem {

    public VignetteAdjustItem() {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  float d = distance(textureCoordinate, vec2(0.5));\n"
                + "  gl_FragColor = vec4(c.rgb * (1.0 - smoothstep(0.3, 0.75, d) * value), c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        return getStrength() / 100f;
    }
}
