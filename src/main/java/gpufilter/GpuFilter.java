package gpufilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Base of the editor's filters: a GPUImage filter that knows its thumbnail (which names it in the
 * lists) and an intensity 0..100 sent to the shader's "strength" uniform. Two filters are equal
 * when they are of one class and share the thumbnail, so a copy made from a list entry finds that
 * entry again. The plain filter (thumbnail 0) leaves the picture as it is.
 */
public class GpuFilter extends GPUImageFilter {

    protected int thumbResId;
    /** Current intensity, 0..100; 100 until a caller sets another. */
    protected int defaultIntensity = 100;
    protected int intensityLocation = -1;
    protected int programId;
    protected int outputWidth;
    protected int outputHeight;

    public GpuFilter() {
        super();
    }

    public GpuFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public String getFilterName() {
        return "Original";
    }

    /** The thumbnail and name under the glitch list's names. */
    public int getIconRes() {
        return getThumbResId();
    }

    public String getName() {
        return getFilterName();
    }

    public int getIntensity() {
        return defaultIntensity;
    }

    public void setIntensity(int intensity) {
        defaultIntensity = intensity;
    }

    /** What a copy of this filter takes over: its intensity. */
    public int getState() {
        return getIntensity();
    }

    public void setState(int state) {
        setIntensity(state);
    }

    @Override
    public void onInit() {
        super.onInit();
        programId = getProgram();
        intensityLocation = GLES20.glGetUniformLocation(programId, "strength");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        outputWidth = width;
        outputHeight = height;
    }

    @Override
    protected void onDrawArraysPre() {
        beforeDrawArrays();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        afterDrawArrays();
    }

    /** Binds the filter's extra inputs just before it draws. */
    protected void beforeDrawArrays() {
    }

    /** Unbinds them once it has drawn. */
    protected void afterDrawArrays() {
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o != null && o.getClass() == getClass() && ((GpuFilter) o).thumbResId == thumbResId);
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + thumbResId;
    }
}
