package adjust;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * An adjustment of the ID photo editor: a GPUImage shader with one number, set from the seek bar
 * (0..100). One going both ways starts in the middle (50), one going one way at 0.
 */
public abstract class AdjustFilterBase extends GPUImageFilter {

    private final String name;
    private final String uniform;
    private final boolean doubleOri;
    private final int initialValue;
    private int value;
    private int location = -1;

    protected AdjustFilterBase(Context context, String name, String fragmentShader, String uniform, boolean doubleOri) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.name = name;
        this.uniform = uniform;
        this.doubleOri = doubleOri;
        this.initialValue = doubleOri ? 50 : 0;
        this.value = initialValue;
    }

    public String getName() {
        return name;
    }

    public boolean isDoubleOri() {
        return doubleOri;
    }

    public int getInitialValue() {
        return initialValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        setFloat(location, toUniform(value));
    }

    /** The shader's number for a seek bar value. */
    protected abstract float toUniform(int value);

    @Override
    public void onInit() {
        super.onInit();
        location = GLES20.glGetUniformLocation(getProgram(), uniform);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setValue(value);
    }

    /** The icon of the adjustment in the editor's list (one plain mark for all). */
    public int getIconRes() {
        return resource.DrawableRes.id20_ic_adjust;
    }
}
