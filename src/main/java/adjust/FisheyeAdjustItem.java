/*
 * Inside a radius of 0.5 it samples nearer the centre, which magnifies the middle. At strength 100
 * the centre reads from halfway in, so it is enlarged twice, and from a radius of 0.5 outwards
 * nothing moves.
 */
package adjust;

/**
 * Fisheye: the strength bulges the middle out.
 */
public class FisheyeAdjustItem extends StrengthItem {

    public FisheyeAdjustItem() {
        super(HEAD + "void main() {\n"
                + "  vec2 t = textureCoordinate - vec2(0.5);\n"
                + "  float r = length(t);\n"
                + "  float f = mix(1.0, smoothstep(0.0, 0.5, r) * 0.5 + 0.5, value * (1.0 - smoothstep(0.3, 0.5, r)));\n"
                + "  gl_FragColor = texture2D(inputImageTexture, vec2(0.5) + t * f);\n}");
    }

    @Override
    public float getShaderValue() {
        return getStrength() / 100f;
    }
}
