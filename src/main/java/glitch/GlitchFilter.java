package glitch;

import android.opengl.GLES20;

import gpufilter.GpuFilter;

/**
 * Base of the glitch effects: one of four shaders (colour channels pulled apart, a swirl, a
 * ghost of the picture, blocks of pixels) steered by four numbers and by the intensity 0..100.
 */
public class GlitchFilter extends GpuFilter {

    private static final String HEAD = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nuniform vec4 params;\nuniform float strength;\n";
    /** params.xyz: how far red, green and blue are pulled sideways. */
    protected static final String CHANNEL_SHIFT = HEAD + "void main() {\n  vec2 t = textureCoordinate;\n"
            + "  float d = strength * 0.03;\n  vec4 c = texture2D(inputImageTexture, t);\n"
            + "  float r = texture2D(inputImageTexture, t + vec2(params.x * d, 0.0)).r;\n"
            + "  float g = texture2D(inputImageTexture, t + vec2(params.y * d, 0.0)).g;\n"
            + "  float b = texture2D(inputImageTexture, t + vec2(params.z * d, 0.0)).b;\n"
            + "  gl_FragColor = vec4(r, g, b, c.a);\n}";
    /** params.x: turns at full strength; params.y: radius. */
    protected static final String SWIRL = HEAD + "void main() {\n  vec2 t = textureCoordinate - vec2(0.5);\n"
            + "  float dist = length(t);\n  float a = params.x * strength * 6.2832 * max(0.0, params.y - dist) / params.y;\n"
            + "  float s = sin(a);\n  float c = cos(a);\n"
            + "  gl_FragColor = texture2D(inputImageTexture, vec2(t.x * c - t.y * s, t.x * s + t.y * c) + vec2(0.5));\n}";
    /** params.x: how much the ghost is enlarged; params.y: how strongly it shows. */
    protected static final String GHOST = HEAD + "void main() {\n  vec2 t = textureCoordinate;\n"
            + "  vec2 g = (t - vec2(0.5)) / (1.0 + params.x * strength) + vec2(0.5);\n"
            + "  vec4 c = texture2D(inputImageTexture, t);\n"
            + "  gl_FragColor = mix(c, max(c, texture2D(inputImageTexture, g)), params.y * strength);\n}";
    /** params.x, params.y: block width and height (fractions of the picture) at full strength. */
    protected static final String PIXEL = HEAD + "void main() {\n  vec2 size = max(params.xy * strength, vec2(0.001));\n"
            + "  vec2 t = (floor(textureCoordinate / size) + 0.5) * size;\n"
            + "  gl_FragColor = texture2D(inputImageTexture, t);\n}";

    private final float[] params;
    private final int defaultProgress;
    private final String name;
    private int paramsLocation = -1;

    public GlitchFilter(int thumbId, String name, String fragmentShader, int defaultProgress, float... params) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.thumbResId = thumbId;
        this.name = name;
        this.defaultProgress = defaultProgress;
        this.params = params;
        this.defaultIntensity = defaultProgress;
    }

    /** The intensity a glitch starts with when chosen. */
    public int getDefaultProgress() {
        return defaultProgress;
    }

    /** The intensity under the glitch tools' names (the overlay menu's saved one is the same). */
    public int getProgress() {
        return getIntensity();
    }

    public void setProgress(int progress) {
        setIntensity(progress);
    }

    public int getSavedIntensity() {
        return getIntensity();
    }

    @Override
    public String getFilterName() {
        return name;
    }

    @Override
    public void onInit() {
        super.onInit();
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec4(paramsLocation, params);
        setIntensity(defaultIntensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100f);
    }
}
