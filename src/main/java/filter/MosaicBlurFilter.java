package filter;

import android.content.Context;

/**
 * The blur tool's mosaic: sharp inside the circle, blocks outside it; the intensity is the block
 * size as a fraction of the picture (0.0102 at the seek bar's 50).
 */
public class MosaicBlurFilter extends BaseBlurFilter {

    public MosaicBlurFilter(Context context) {
        super(HEAD + "void main() {\n  vec2 d = (textureCoordinate - center) * vec2(1.0, size.y / size.x);\n"
                + "  vec2 block = vec2(amount, amount * size.x / size.y);\n"
                + "  vec4 mosaic = texture2D(inputImageTexture, (floor(textureCoordinate / block) + 0.5) * block);\n"
                + "  gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate), mosaic, step(radius, length(d)));\n}");
        amount = 0.0102f;
    }
}
