package filter;

import android.opengl.GLES20;

import gpufilter.GpuFilter;

/**
 * Base of the blur tool's filters: the picture stays sharp inside a region (a circle or a band)
 * round a centre and is blurred outside it. The centre and the radius are fractions of the
 * picture's width and height (centre 0.5, 0.5 is the middle; radius 0.25 a quarter of the width);
 * a drag moves the centre, a pinch scales the radius. The intensity is how strong the blur is.
 */
public class BaseBlurFilter extends GpuFilter {

    protected static final String HEAD = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nuniform vec2 center;\nuniform float radius;\n"
            + "uniform float amount;\nuniform vec2 size;\n";
    /** 9 samples amount pixels apart. */
    protected static final String BLUR = "vec4 blur(vec2 t) {\n  vec2 s = amount / size;\n  vec4 sum = vec4(0.0);\n"
            + "  for (int x = -1; x <= 1; x++) {\n    for (int y = -1; y <= 1; y++) {\n"
            + "      sum += texture2D(inputImageTexture, t + vec2(float(x), float(y)) * s);\n    }\n  }\n  return sum / 9.0;\n}\n";

    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float radius = 0.25f;
    private int progress = 50;
    protected float amount = 50;
    private int centerLocation = -1;
    private int radiusLocation = -1;
    private int amountLocation = -1;
    private int sizeLocation = -1;

    public BaseBlurFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }

    /** The seek bar's position for this filter, 0..100. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setIntensity((float) intensity);
    }

    /** How strong the blur is (in the filter's own unit). */
    public void setIntensity(float amount) {
        this.amount = amount;
        setFloat(amountLocation, amount);
    }

    /** A drag of (dx, dy) pixels on a view showing the picture moves the centre with the finger. */
    public void scroll(float dx, float dy) {
        centerX = clamp(centerX - dx / Math.max(1, outputWidth));
        centerY = clamp(centerY - dy / Math.max(1, outputHeight));
        update();
    }

    /** A pinch of (factor - 1): 0.1 makes the region a tenth larger. */
    public void setScale(float change) {
        radius = Math.max(0.02f, Math.min(1f, radius * (1 + change)));
        update();
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    private void update() {
        setFloatVec2(centerLocation, new float[]{centerX, centerY});
        setFloat(radiusLocation, radius);
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
        sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        update();
        setIntensity(amount);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(sizeLocation, new float[]{width, height});
    }
}
