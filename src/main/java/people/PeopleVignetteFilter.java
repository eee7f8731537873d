package people;

import android.content.Context;
import android.opengl.GLES20;

import gpufilter.GpuFilter;

/**
 * People look with a vignette: between the distances start and end from the centre the picture
 * fades into a grey of the given level, and the middle is lifted towards white by lift.
 */
public class PeopleVignetteFilter extends GpuFilter {

    private static final String SHADER = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nuniform vec4 vignette;\nuniform float strength;\n"
            + "void main() {\n  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float p = smoothstep(min(vignette.x, vignette.y), max(vignette.x, vignette.y) + 0.001, distance(textureCoordinate, vec2(0.5)));\n"
            + "  vec3 lifted = c.rgb + (1.0 - c.rgb) * vignette.w * 0.3;\n"
            + "  gl_FragColor = vec4(mix(c.rgb, mix(lifted, vec3(vignette.z), p * 0.5), strength), c.a);\n}";

    private final float[] vignette;
    private int vignetteLocation = -1;

    public PeopleVignetteFilter(Context context, float start, float end, float grey, float lift, int thumbId) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
        this.vignette = new float[]{start, end, grey, lift};
        this.thumbResId = thumbId;
    }

    public float[] getVignette() {
        return vignette.clone();
    }

    @Override
    public String getFilterName() {
        return "PeopleVignette";
    }

    @Override
    public void onInit() {
        super.onInit();
        vignetteLocation = GLES20.glGetUniformLocation(getProgram(), "vignette");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec4(vignetteLocation, vignette);
        setIntensity(defaultIntensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100f);
    }
}
