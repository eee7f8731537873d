/*
 * Starts at 50, where the uniform is 0 and nothing changes. Each pixel gains a grey of 0.4 times
 * the uniform, weighted by how dark it is: fully at luminance 0 and not at all from 0.6 up.
 */
package adjust;

import android.content.Context;

/**
 * Shadows: above 50 the dark parts are lifted, below deepened.
 */
public class HighlightShadowFilter extends AdjustFilterBase {

    public HighlightShadowFilter(Context context) {
        super(context, "Shadow", "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float value;\nuniform vec2 step;\n" + "void main() {\n  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n  float l = dot(c.rgb, vec3(0.3, 0.59, 0.11));\n  float w = (1.0 - smoothstep(0.0, 0.6, l)) * value;\n  gl_FragColor = vec4(clamp(c.rgb + vec3(w * 0.4), 0.0, 1.0), c.a);\n}", "value", true);
    }

    @Override
    protected float toUniform(int value) {
        // 0 gives -1 and 100 gives 1.
        return (value - 50) / 50f;
    }
}
