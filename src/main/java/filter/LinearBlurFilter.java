package filter;

import android.content.Context;

/**
 * The blur tool's linear blur: sharp in a level band through the centre, blurred above and below.
 */
public class LinearBlurFilter extends BaseBlurFilter {

    public LinearBlurFilter(Context context) {
        super(HEAD + BLUR + "void main() {\n  float d = abs(textureCoordinate.y - center.y) * size.y / size.x;\n"
                + "  float k = smoothstep(radius, radius * 1.3, d);\n"
                + "  gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate), blur(textureCoordinate), k * min(1.0, amount / 10.0));\n}");
    }
}
