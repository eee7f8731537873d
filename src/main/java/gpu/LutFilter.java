package gpu;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.FilterUtils;
import blendfilter.TwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * A filter whose look is a 512x512 colour lookup table (a raw PNG), read by GPUImage's lookup
 * shader. The intensity mixes it with the picture.
 */
public class LutFilter extends TwoInputFilter {

    private final int lutResId;
    private final String name;

    public LutFilter(int lutResId, Context context, int thumbId) {
        super(GPUImageLookupFilter.LOOKUP_FRAGMENT_SHADER);
        this.lutResId = lutResId;
        this.thumbResId = thumbId;
        this.name = context.getResources().getResourceEntryName(lutResId);
        setBitmap(FilterUtils.decodeBitmap(context, lutResId));
    }

    public int getLutResId() {
        return lutResId;
    }

    @Override
    public String getFilterName() {
        return name;
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100f);
    }
}
