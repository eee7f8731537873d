package filter;

import android.content.Context;

/**
 * The blur tool's round blur: sharp inside the circle, blurred outside it (intensity 0..100 is
 * how far apart the blur's samples are, in pixels / 10).
 */
public class RoundBlurFilter extends BaseBlurFilter {

    public RoundBlurFilter(Context context) {
        super(HEAD + BLUR + "void main() {\n  vec2 d = (textureCoordinate - center) * vec2(1.0, size.y / size.x);\n"
                + "  float k = smoothstep(radius, radius * 1.3, length(d));\n"
                + "  gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate), blur(textureCoordinate), k * min(1.0, amount / 10.0));\n}");
    }
}
