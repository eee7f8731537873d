package effect;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import com.lb.library.AppHolder;
import com.prisario.photoeditor.entity.EffectBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.List;

import photo.editor.background.eraser.R;
import util.JsonUtil;

/**
 * The effect catalog and its lookups: loading it, type names, blend modes, and mapping between
 * a type's index and the index of its effects in {@link EffectBean#getEffects()}.
 */
public class EffectTypeNames {
    public static final String EFFECT_ASSET = "effect.json";

    /** Reads assets/effect.json; null when it cannot be read. */
    public static EffectBean loadEffectBean() {
        Context context = AppHolder.getInstance().getContext();
        try (Reader reader = new InputStreamReader(context.getAssets().open(EFFECT_ASSET), Charset.forName("UTF-8"))) {
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
            return JsonUtil.fromJson(builder.toString(), EffectBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Index in getEffects() of the first effect of the type at typeIndex. */
    public static int getTypeStartPosition(EffectBean bean, int typeIndex) {
        List<EffectBean.Type> types = bean.getTypes();
        int position = 0;
        for (int i = 0; i < typeIndex && i < types.size(); i++) {
            position += types.get(i).getEffects().size();
        }
        return position;
    }

    public static int getFirstEffectIndexOfType(EffectBean bean, int typeIndex) {
        return getTypeStartPosition(bean, typeIndex);
    }

    /** Index of the type holding the effect at effectIndex of getEffects(); the last type past the end. */
    public static int getTypeIndex(EffectBean bean, int effectIndex) {
        List<EffectBean.Type> types = bean.getTypes();
        int end = 0;
        for (int i = 0; i < types.size(); i++) {
            end += types.get(i).getEffects().size();
            if (effectIndex < end) {
                return i;
            }
        }
        return Math.max(0, types.size() - 1);
    }

    public static int getTypeIndexOfEffect(EffectBean bean, int effectIndex) {
        return getTypeIndex(bean, effectIndex);
    }

    /** The effect of that name; null when there is none. */
    public static EffectBean.Effect findEffect(EffectBean bean, String name) {
        for (EffectBean.Effect effect : bean.getEffects()) {
            if (effect.getName() != null && effect.getName().equals(name)) {
                return effect;
            }
        }
        return null;
    }

    public static String getTypeName(Context context, String type) {
        if ("light".equals(type)) {
            return context.getString(R.string.effect_type_light);
        } else if ("neon".equals(type)) {
            return context.getString(R.string.effect_type_neon);
        }
        return type;
    }

    /** The blend mode of an effect name; unknown names draw over (SRC_OVER). */
    public static Xfermode getXfermode(String blend) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_OVER;
        if ("screen".equals(blend)) {
            mode = PorterDuff.Mode.SCREEN;
        } else if ("add".equals(blend)) {
            mode = PorterDuff.Mode.ADD;
        } else if ("lighten".equals(blend)) {
            mode = PorterDuff.Mode.LIGHTEN;
        } else if ("overlay".equals(blend)) {
            mode = PorterDuff.Mode.OVERLAY;
        } else if ("multiply".equals(blend)) {
            mode = PorterDuff.Mode.MULTIPLY;
        }
        return new PorterDuffXfermode(mode);
    }
}
