/*
 * Builds a two-input blend filter whose second input is a drawable rendered into a 300 by 400
 * bitmap at the given alpha. Per pixel, the fragment shader forms a multiply-style blend of the
 * photo and the overlay, adds a lift of 0.12 times the strength, and mixes that result with the
 * original photo by strength. The thumbnail id selects the reported filter name.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import photo.editor.background.eraser.R;
import androidx.core.content.ContextCompat;
import blendfilter.TwoInputFilter;

public class MultiplyBlendFilter extends TwoInputFilter {
    public MultiplyBlendFilter(Context context, int drawableId, int alpha, int thumbId) {
        // With strength 0 the mix returns base unchanged. With strength 1 it returns the full
        // blend plus 0.12 on each channel.
        super("precision mediump float;\nvarying highp vec2 textureCoordinate;\n varying highp vec2 textureCoordinate2;\n\n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2;\n uniform float strength;\n \n void main()\n {\n     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n     lowp vec4 overlayer = texture2D(inputImageTexture2, textureCoordinate2);\n          \n     gl_FragColor = mix(base,overlayer * base + overlayer * (1.0 - base.a) + base * (1.0 - overlayer.a)+0.12*strength,strength);\n }");
        this.thumbResId = thumbId;
        Drawable drawble = ContextCompat.getDrawable(context, drawableId);
        // Fixes the overlay size to 300 by 400 no matter the drawable's own size; the bitmap below
        // uses the same size, so the drawing fills it.
        drawble.setBounds(0, 0, 300, 400);
        // Drawable.setAlpha takes 0 to 255, so the caller's alpha sets how strongly the overlay
        // shows before blending.
        drawble.setAlpha(alpha);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawble.draw(canvas);
        // The overlay is rendered once here, so later alpha changes require a new filter.
        setBitmap(bitmap);
    }

    @Override
    public String getFilterName() {
        // Maps thumbnails colorful1 to colorful17 onto MultiplyBlend and MultiplyBlend1 to
        // MultiplyBlend16. Any other id, colorful18 included, falls through to MultiplyBlend17.
        if (this.thumbResId == R.drawable.filter_thumb_colorful1)
            return "MultiplyBlend";
        if (this.thumbResId == R.drawable.filter_thumb_colorful2)
            return "MultiplyBlend1";
        if (this.thumbResId == R.drawable.filter_thumb_colorful3)
            return "MultiplyBlend2";
        if (this.thumbResId == R.drawable.filter_thumb_colorful4)
            return "MultiplyBlend3";
        if (this.thumbResId == R.drawable.filter_thumb_colorful5)
            return "MultiplyBlend4";
        if (this.thumbResId == R.drawable.filter_thumb_colorful6)
            return "MultiplyBlend5";
        if (this.thumbResId == R.drawable.filter_thumb_colorful7)
            return "MultiplyBlend6";
        if (this.thumbResId == R.drawable.filter_thumb_colorful8)
            return "MultiplyBlend7";
        if (this.thumbResId == R.drawable.filter_thumb_colorful9)
            return "MultiplyBlend8";
        if (this.thumbResId == R.drawable.filter_thumb_colorful10)
            return "MultiplyBlend9";
        if (this.thumbResId == R.drawable.filter_thumb_colorful11)
            return "MultiplyBlend10";
        if (this.thumbResId == R.drawable.filter_thumb_colorful12)
            return "MultiplyBlend11";
        if (this.thumbResId == R.drawable.filter_thumb_colorful13)
            return "MultiplyBlend12";
        if (this.thumbResId == R.drawable.filter_thumb_colorful14)
            return "MultiplyBlend13";
        if (this.thumbResId == R.drawable.filter_thumb_colorful15)
            return "MultiplyBlend14";
        if (this.thumbResId == R.drawable.filter_thumb_colorful16)
            return "MultiplyBlend15";
        if (this.thumbResId == R.drawable.filter_thumb_colorful17)
            return "MultiplyBlend16";
        else
            return "MultiplyBlend17";
    }

    @Override
    public void setIntensity(int progress) {
        super.setIntensity(progress);
        // Passes the slider as a 0 to 1 style float; 50 becomes 0.5.
        setFloat(this.intensityLocation, progress / 100.0F);
    }
}
