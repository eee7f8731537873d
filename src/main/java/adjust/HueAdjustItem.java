package adjust;

/**
 * Hue: the strength turns the colours round the colour circle, 100 a whole turn.
 */
public class HueAdjustItem extends StrengthItem {

    public HueAdjustItem() {
        super(HEAD + "void main() {\n"
                + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  const mat3 toYiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312);\n"
                + "  const mat3 toRgb = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703);\n"
                + "  vec3 yiq = toYiq * c.rgb;\n"
                + "  float s = sin(value);\n"
                + "  float k = cos(value);\n"
                + "  yiq.yz = vec2(yiq.y * k - yiq.z * s, yiq.y * s + yiq.z * k);\n"
                + "  gl_FragColor = vec4(toRgb * yiq, c.a);\n}");
    }

    @Override
    public float getShaderValue() {
        // The strength is multiplied by 2π/100: 25 gives a quarter turn, and 100 gives a full
        // turn, which looks the same as 0.
        return getStrength() / 100f * 6.2831855f;
    }
}
