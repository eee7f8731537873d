package filter;

import blendfilter.TwoInputFilter;

/**
 * A filter with a mask (its second picture) that the user paints on: where the mask is painted
 * the picture is cleared.
 */
public class RemoveFilter extends TwoInputFilter {

    public RemoveFilter() {
        super("precision mediump float;\nvarying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\n"
                + "void main() {\n  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  float painted = texture2D(inputImageTexture2, textureCoordinate2).a;\n"
                + "  gl_FragColor = c * (1.0 - painted);\n}");
    }
}
