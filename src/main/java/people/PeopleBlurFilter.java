package people;

import android.content.Context;
import android.opengl.GLES20;

import gpufilter.GpuFilter;

/**
 * Soft-focus people look: the picture mixed with a blur of it, the blur reaching the given
 * number of pixels.
 */
public class PeopleBlurFilter extends GpuFilter {

    private static final String SHADER = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nuniform vec2 step;\nuniform float strength;\n"
            + "void main() {\n  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n  vec4 sum = vec4(0.0);\n"
            + "  for (int x = -1; x <= 1; x++) {\n    for (int y = -1; y <= 1; y++) {\n"
            + "      sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * step);\n    }\n  }\n"
            + "  gl_FragColor = mix(c, max(c, sum / 9.0), strength * 0.6);\n}";

    private final int radius;
    private int stepLocation = -1;

    public PeopleBlurFilter(Context context, int radius, int thumbId) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
        this.radius = radius;
        this.thumbResId = thumbId;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public String getFilterName() {
        return "PeopleBlur" + radius;
    }

    @Override
    public void onInit() {
        super.onInit();
        stepLocation = GLES20.glGetUniformLocation(getProgram(), "step");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(defaultIntensity);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(stepLocation, new float[]{radius / (float) width, radius / (float) height});
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100f);
    }
}
