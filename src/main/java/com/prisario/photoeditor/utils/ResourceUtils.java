/*
 * Supplies the fixed catalogues that the editor's tool menus read: drawable id arrays for matte
 * and sticker backgrounds, text shaders, doodle tools and mosaic brushes; matching title, icon and
 * filter lists for the adjust panel; the glitch filter set; and the list of crop ratios with four
 * filtered versions of it. Every method builds a new array or list on each call, so callers may
 * change what they get, while the three static arrays are shared by all readers. The filtered
 * ratio lists each start from getRatioList and drop entries by width or position, so they depend
 * on the values set there.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;

import com.prisario.photoeditor.entity.RatioEntity;
import com.lb.library.CollectionUtil;
import com.lb.library.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import adjust.BrightnessAdjustItem;
import adjust.ColorSeparationAdjustItem;
import adjust.ColorTemperatureAdjustItem;
import adjust.ContrastAdjustItem;
import adjust.EdgeGlowAdjustItem;
import adjust.ExposureAdjustItem;
import adjust.FisheyeAdjustItem;
import adjust.GrainAdjustItem;
import adjust.HueAdjustItem;
import adjust.SaturationAdjustItem;
import adjust.ShadowAdjustItem;
import adjust.SharpenAdjustItem;
import adjust.VignetteAdjustItem;
import gpufilter.GpuFilter;
import glitch.ArtBlurFilter;
import glitch.GlitchGbFilter;
import glitch.GlitchPixel1Filter;
import glitch.GlitchPixel2Filter;
import glitch.GlitchPixel3Filter;
import glitch.GlitchRbFilter;
import glitch.GlitchRgFilter;
import glitch.GlitchRgbFilter;
import glitch.GlitchShakeFilter;
import glitch.GlitchSoulFilter;
import glitch.GlitchSwirl1Filter;
import glitch.GlitchSwirl2Filter;
import photo.editor.background.eraser.R;

public class ResourceUtils {
   /**
    * Thirty ids, matte_bg0 to matte_bg29 in order; final fixes only the reference, so an element
    * written by one caller is seen by every other.
    */
   public static final int[] matteBackgrounds = {R.drawable.matte_bg0, R.drawable.matte_bg1, R.drawable.matte_bg2, R.drawable.matte_bg3, R.drawable.matte_bg4, R.drawable.matte_bg5, R.drawable.matte_bg6, R.drawable.matte_bg7, R.drawable.matte_bg8, R.drawable.matte_bg9, R.drawable.matte_bg10, R.drawable.matte_bg11, R.drawable.matte_bg12, R.drawable.matte_bg13, R.drawable.matte_bg14, R.drawable.matte_bg15, R.drawable.matte_bg16, R.drawable.matte_bg17, R.drawable.matte_bg18, R.drawable.matte_bg19, R.drawable.matte_bg20, R.drawable.matte_bg21, R.drawable.matte_bg22, R.drawable.matte_bg23, R.drawable.matte_bg24, R.drawable.matte_bg25, R.drawable.matte_bg26, R.drawable.matte_bg27, R.drawable.matte_bg28, R.drawable.matte_bg29};
    /**
     * Four ids, shader_1 to shader_4; unlike matteBackgrounds this field is not final, and it is
     * one shared array rather than a new copy per call.
     */
    public static int[] bitmapShaders = new int[]{R.drawable.text_sticker_bitmap_shader_1, R.drawable.text_sticker_bitmap_shader_2, R.drawable.text_sticker_bitmap_shader_3, R.drawable.text_sticker_bitmap_shader_4};

    /**
     * Four ids in the same numbered form as bitmapShaders, and equally shared and non-final.
     */
    public static int[] multipleColorShaders = new int[]{R.drawable.text_sticker_multiple_color_shader_1, R.drawable.text_sticker_multiple_color_shader_2, R.drawable.text_sticker_multiple_color_shader_3, R.drawable.text_sticker_multiple_color_shader_4};

    /**
     * With z true a curve title comes first, giving 14 entries with brightness at index 1; with z
     * false there are 13 and brightness is at 0. The 13 remaining titles run in the same order as
     * getAdjustIconIds and getAdjustItems, so an index lines up across all three when z is false,
     * and when z is true title index i matches item i - 1.
     */
    public static List<Integer> getAdjustTitleIds(boolean z) {
        List arrayList = new ArrayList();
        if (z) {
            arrayList.add(Integer.valueOf(R.string.p_curve));
        }
        arrayList.add(Integer.valueOf(R.string.p_brightness));
        arrayList.add(Integer.valueOf(R.string.p_contrast));
        arrayList.add(Integer.valueOf(R.string.p_hue));
        arrayList.add(Integer.valueOf(R.string.p_saturation));
        arrayList.add(Integer.valueOf(R.string.p_exposure));
        arrayList.add(Integer.valueOf(R.string.p_shadow));
        arrayList.add(Integer.valueOf(R.string.p_temperature));
        arrayList.add(Integer.valueOf(R.string.p_vignette));
        arrayList.add(Integer.valueOf(R.string.p_sharpen));
        arrayList.add(Integer.valueOf(R.string.p_grain));
        arrayList.add(Integer.valueOf(R.string.p_fisheye));
        arrayList.add(Integer.valueOf(R.string.p_separation));
        arrayList.add(Integer.valueOf(R.string.filter_glow));
        return arrayList;
    }

    /**
     * z works as in getAdjustTitleIds, so with the same flag both lists have equal length and
     * index i's icon belongs to index i's title; for example index 7 is temperature when z is true
     * and vignette when it is false.
     */
    public static List<Integer> getAdjustIconIds(boolean z) {
        List arrayList = new ArrayList();
        if (z) {
            arrayList.add(Integer.valueOf(R.drawable.vector_adjust_curve));
        }
        arrayList.add(Integer.valueOf(R.drawable.vector_adjust_brightness));
        arrayList.add(Integer.valueOf(R.drawable.vector_adjust_contrast));
        arrayList.add(Integer.valueOf(R.drawable.vector_adjust_hue));
        arrayList.add(Integer.valueOf(R.drawable.vector_adjust_saturation));
        arrayList.add(Integer.valueOf(R.drawable.vector_adjust_exposure));
        arrayList.add(Integer.valueOf(R.drawable.vector_adjust_shadow));
        arrayList.add(Integer.valueOf(R.drawable.vector_adjust_temperature));
        arrayList.add(Integer.valueOf(R.drawable.vector_effect_vignette));
        arrayList.add(Integer.valueOf(R.drawable.vector_effect_sharpness));
        arrayList.add(Integer.valueOf(R.drawable.vector_effect_grain));
        arrayList.add(Integer.valueOf(R.drawable.vector_effect_fisheye));
        arrayList.add(Integer.valueOf(R.drawable.vector_effect_color_separation));
        arrayList.add(Integer.valueOf(R.drawable.vector_effect_edge_glow));
        return arrayList;
    }

    /**
     * New filter objects on every call, 13 of them, one per non-curve title and in the same order;
     * there is no curve filter. Grain, colour separation and edge glow are built with the Context,
     * the rest without.
     */
    public static ArrayList<GpuFilter> getAdjustItems(Context context) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BrightnessAdjustItem());
        arrayList.add(new ContrastAdjustItem());
        arrayList.add(new HueAdjustItem());
        arrayList.add(new SaturationAdjustItem());
        arrayList.add(new ExposureAdjustItem());
        arrayList.add(new ShadowAdjustItem());
        arrayList.add(new ColorTemperatureAdjustItem());
        arrayList.add(new VignetteAdjustItem());
        arrayList.add(new SharpenAdjustItem());
        arrayList.add(new GrainAdjustItem(context));
        arrayList.add(new FisheyeAdjustItem());
        arrayList.add(new ColorSeparationAdjustItem(context));
        arrayList.add(new EdgeGlowAdjustItem(context));
        return arrayList;
    }

    /**
     * 25 entries whose positions run from -1 to 23, so position p sits at list index p + 1. The
     * first, third and fourth entries carry width and height values of -2, -1 and 0 that the
     * filtered lists below test; each fixed preset after them has a positive ratio. Labels repeat
     * ("Post" three times, "Cover" twice, with different ratios), so entries are told apart by
     * position, not text.
     */
    public static List<RatioEntity> getRatioList(Context context) {
        List<RatioEntity> arrayList = new ArrayList();
        arrayList.add(new RatioEntity(-1, context.getString(R.string.p_original), R.drawable.vector_ratio_original, -2.0f, -2.0f));
        arrayList.add(new RatioEntity(0, context.getString(R.string.p_custom), R.drawable.vector_ratio_custom, 1.0f, 1.0f));
        arrayList.add(new RatioEntity(1, context.getString(R.string.p_crop_free), R.drawable.vector_ratio_free, -1.0f, -1.0f));
        arrayList.add(new RatioEntity(2, context.getString(R.string.p_full), R.drawable.vector_ratio_full, 0.0f, 0.0f));
        arrayList.add(new RatioEntity(3, "3:4", R.drawable.vector_ratio_3_4, 3.0f, 4.0f));
        arrayList.add(new RatioEntity(4, "4:3", R.drawable.vector_ratio_4_3, 4.0f, 3.0f));
        arrayList.add(new RatioEntity(5, "5:4", R.drawable.vector_ratio_5_4, 5.0f, 4.0f));
        // Same 1:1 ratio as the position 0 entry above; the two differ only in position, label and
        // icon.
        arrayList.add(new RatioEntity(6, "IG 1:1", R.drawable.vector_ratio_ig_1_1, 1.0f, 1.0f));
        arrayList.add(new RatioEntity(7, "IG 4:5", R.drawable.vector_ratio_ig_4_5, 4.0f, 5.0f));
        // 76:135 is about 0.563, nearly the 9:16 of position 13 (0.5625).
        arrayList.add(new RatioEntity(8, "Ins Story", R.drawable.vector_ratio_igs_story, 76.0f, 135.0f));
        // 40:17 is about 2.35 wide to 1 high.
        arrayList.add(new RatioEntity(9, "Movie", R.drawable.vector_ratio_movie, 40.0f, 17.0f));
        arrayList.add(new RatioEntity(10, "1:2", R.drawable.vector_ratio_1_2, 1.0f, 2.0f));
        arrayList.add(new RatioEntity(11, "2:3", R.drawable.vector_ratio_2_3, 2.0f, 3.0f));
        arrayList.add(new RatioEntity(12, "3:2", R.drawable.vector_ratio_3_2, 3.0f, 2.0f));
        arrayList.add(new RatioEntity(13, "9:16", R.drawable.vector_ratio_9_16, 9.0f, 16.0f));
        arrayList.add(new RatioEntity(14, "16:9", R.drawable.vector_ratio_16_9, 16.0f, 9.0f));
        arrayList.add(new RatioEntity(15, "Post", R.drawable.vector_ratio_post_f, 4.0f, 3.0f));
        // 45:17 is about 2.65:1; the other "Cover" at position 21 is the 135:76 shape, about
        // 1.78:1.
        arrayList.add(new RatioEntity(16, "Cover", R.drawable.vector_ratio_cover_f, 45.0f, 17.0f));
        arrayList.add(new RatioEntity(17, "Post", R.drawable.vector_ratio_post_p, 2.0f, 3.0f));
        // ISO 216 page sizes in millimetres, A4 at 210 by 297 and A5 at 148 by 210; both are close
        // to 1:√2, about 0.707.
        arrayList.add(new RatioEntity(18, "A4", R.drawable.vector_ratio_a_4, 210.0f, 297.0f));
        arrayList.add(new RatioEntity(19, "A5", R.drawable.vector_ratio_a_5, 148.0f, 210.0f));
        // Width and height come from DeviceUtils at call time, so this ratio differs from device
        // to device; the other entries are constants.
        arrayList.add(new RatioEntity(20, context.getString(R.string.p_screen), R.drawable.vector_ratio_screen, DeviceUtils.getScreenWidth(context, true), DeviceUtils.getScreenHeight(context, true)));
        arrayList.add(new RatioEntity(21, "Cover", R.drawable.vector_ratio_cover_v, 135.0f, 76.0f));
        arrayList.add(new RatioEntity(22, "Post", R.drawable.vector_ratio_post_r, 2.0f, 1.0f));
        arrayList.add(new RatioEntity(23, "Header", R.drawable.vector_ratio_header_r, 3.0f, 1.0f));
        return arrayList;
    }

   public static int[] getStickerBackgrounds() {
        // Fifteen ids, sticker_background0 to sticker_background14 in order.
        return new int[]{R.drawable.sticker_background0, R.drawable.sticker_background1, R.drawable.sticker_background2, R.drawable.sticker_background3, R.drawable.sticker_background4, R.drawable.sticker_background5, R.drawable.sticker_background6, R.drawable.sticker_background7, R.drawable.sticker_background8, R.drawable.sticker_background9, R.drawable.sticker_background10, R.drawable.sticker_background11, R.drawable.sticker_background12, R.drawable.sticker_background13, R.drawable.sticker_background14};
    }

    public static int[] getDefaultStickerBackgrounds() {
        // Also 15 ids; index 0 is the same sticker_background0 as in getStickerBackgrounds, the
        // rest are the default1 to default14 set.
        return new int[]{R.drawable.sticker_background0, R.drawable.sticker_background_default1, R.drawable.sticker_background_default2, R.drawable.sticker_background_default3, R.drawable.sticker_background_default4, R.drawable.sticker_background_default5, R.drawable.sticker_background_default6, R.drawable.sticker_background_default7, R.drawable.sticker_background_default8, R.drawable.sticker_background_default9, R.drawable.sticker_background_default10, R.drawable.sticker_background_default11, R.drawable.sticker_background_default12, R.drawable.sticker_background_default13, R.drawable.sticker_background_default14};
    }

    public static List<RatioEntity> getRatiosWithWidth(Context context) {
        List<RatioEntity> ratioList = getRatioList(context);
        // The condition matches width 0 or less, which among the presets is positions -1 (-2), 1
        // (-1) and 2 (0); the other 22 remain, the screen entry included as long as its reported
        // width is positive.
        CollectionUtil.removeIf(ratioList, new CollectionUtil.Condition<RatioEntity>() {

            @Override
            public boolean matches(RatioEntity ratioEntity) {
                return ratioEntity.getWidth() <= 0.0f;
            }
        });
        return ratioList;
    }

    public static List<RatioEntity> getRatiosExcludingPresets(Context context) {
        List<RatioEntity> ratioList = getRatioList(context);
        // Drops positions -1, 0 and 2 by number, not by width, so unlike getRatiosWithWidth it
        // keeps position 1 with width -1 and loses position 0 with width 1; 22 entries remain.
        CollectionUtil.removeIf(ratioList, new CollectionUtil.Condition<RatioEntity>() {

            @Override
            public boolean matches(RatioEntity ratioEntity) {
                return ratioEntity.getPosition() == -1 || ratioEntity.getPosition() == 0 || ratioEntity.getPosition() == 2;
            }
        });
        return ratioList;
    }

    public static List<RatioEntity> getRatiosWithoutFree(Context context) {
        List<RatioEntity> ratioList = getRatioList(context);
        // Only an exact width of -1 matches, which is position 1 alone, so 24 entries remain,
        // including the -2 and 0 entries. Exact float comparison works here because -1.0f is
        // stored exactly.
        CollectionUtil.removeIf(ratioList, new CollectionUtil.Condition<RatioEntity>() {

            @Override
            public boolean matches(RatioEntity ratioEntity) {
                return ratioEntity.getWidth() == -1.0f;
            }
        });
        return ratioList;
    }

   public static int[] getDoodleIcons() {
        // Eight ids: pen, dash, blur, image, line, rect, oval and arrow, in that order.
        return new int[]{R.drawable.doodle_pen, R.drawable.doodle_dash, R.drawable.doodle_blur, R.drawable.doodle_image, R.drawable.doodle_line, R.drawable.doodle_rect, R.drawable.doodle_oval, R.drawable.doodle_arrow};
    }

    public static List<RatioEntity> getFixedRatios(Context context) {
        List<RatioEntity> ratioList = getRatioList(context);
        // Strictly negative widths only, positions -1 and 1 among the presets, so position 2 with
        // width 0 and position 0 with width 1 stay, leaving 23.
        CollectionUtil.removeIf(ratioList, new CollectionUtil.Condition<RatioEntity>() {

            @Override
            public boolean matches(RatioEntity ratioEntity) {
                return ratioEntity.getWidth() < 0.0f;
            }
        });
        return ratioList;
    }

    public static ArrayList<GpuFilter> getGlitchFilters(Context context) {
        ArrayList arrayList = new ArrayList();
        // Index 0 is a plain GpuFilter built with no Context or thumbnail; the 12 after it each
        // take the Context and a thumbnail id, making 13.
        arrayList.add(new GpuFilter());
        arrayList.add(new GlitchRgFilter(context, R.drawable.filter_thumb_glitch_rg));
        arrayList.add(new GlitchRbFilter(context, R.drawable.filter_thumb_glitch_rb));
        arrayList.add(new GlitchGbFilter(context, R.drawable.filter_thumb_glitch_gb));
        arrayList.add(new GlitchRgbFilter(context, R.drawable.filter_thumb_glitch_rgb));
        arrayList.add(new GlitchSwirl1Filter(context, R.drawable.filter_thumb_glitch_swirl_1));
        arrayList.add(new GlitchSwirl2Filter(context, R.drawable.filter_thumb_glitch_swirl_2));
        arrayList.add(new GlitchSoulFilter(context, R.drawable.filter_thumb_glitch_soul));
        arrayList.add(new GlitchShakeFilter(context, R.drawable.filter_thumb_glitch_shake));
        arrayList.add(new GlitchPixel1Filter(context, R.drawable.filter_thumb_glitch_pixel_1));
        arrayList.add(new GlitchPixel2Filter(context, R.drawable.filter_thumb_glitch_pixel_2));
        arrayList.add(new GlitchPixel3Filter(context, R.drawable.filter_thumb_glitch_pixel_3));
        // The last filter is an ArtBlurFilter, shown with the filter_thumb_glitch_pixel_4
        // thumbnail.
        arrayList.add(new ArtBlurFilter(context, R.drawable.filter_thumb_glitch_pixel_4));
        return arrayList;
    }

    public static int[] getMosaicFlowers() {
        // 62 ids holding flower1 to flower62 once each, not in numeric order: the array starts at
        // 7 and runs to 62 skipping 9, 13 and 20, then ends with 9, 1 to 6, 13 and 20. Callers see
        // array order, so sorting it would change which flower an index selects.
        return new int[]{R.drawable.mosaic_flower7, R.drawable.mosaic_flower8, R.drawable.mosaic_flower10, R.drawable.mosaic_flower11, R.drawable.mosaic_flower12, R.drawable.mosaic_flower14, R.drawable.mosaic_flower15, R.drawable.mosaic_flower16, R.drawable.mosaic_flower17, R.drawable.mosaic_flower18, R.drawable.mosaic_flower19, R.drawable.mosaic_flower21, R.drawable.mosaic_flower22, R.drawable.mosaic_flower23, R.drawable.mosaic_flower24, R.drawable.mosaic_flower25, R.drawable.mosaic_flower26, R.drawable.mosaic_flower27, R.drawable.mosaic_flower28, R.drawable.mosaic_flower29, R.drawable.mosaic_flower30, R.drawable.mosaic_flower31, R.drawable.mosaic_flower32, R.drawable.mosaic_flower33, R.drawable.mosaic_flower34, R.drawable.mosaic_flower35, R.drawable.mosaic_flower36, R.drawable.mosaic_flower37, R.drawable.mosaic_flower38, R.drawable.mosaic_flower39, R.drawable.mosaic_flower40, R.drawable.mosaic_flower41, R.drawable.mosaic_flower42, R.drawable.mosaic_flower43, R.drawable.mosaic_flower44, R.drawable.mosaic_flower45, R.drawable.mosaic_flower46, R.drawable.mosaic_flower47, R.drawable.mosaic_flower48, R.drawable.mosaic_flower49, R.drawable.mosaic_flower50, R.drawable.mosaic_flower51, R.drawable.mosaic_flower52, R.drawable.mosaic_flower53, R.drawable.mosaic_flower54, R.drawable.mosaic_flower55, R.drawable.mosaic_flower56, R.drawable.mosaic_flower57, R.drawable.mosaic_flower58, R.drawable.mosaic_flower59, R.drawable.mosaic_flower60, R.drawable.mosaic_flower61, R.drawable.mosaic_flower62, R.drawable.mosaic_flower9, R.drawable.mosaic_flower1, R.drawable.mosaic_flower2, R.drawable.mosaic_flower3, R.drawable.mosaic_flower4, R.drawable.mosaic_flower5, R.drawable.mosaic_flower6, R.drawable.mosaic_flower13, R.drawable.mosaic_flower20};
    }

    /** The mosaic tool's brushes: pixel mosaic, blur, then one per tile of getMosaicTextures. */
    public static int[] getMosaicIcons() {
        int[] textures = getMosaicTextures();
        // Two leading brush slots, so icon index k from 2 up shows texture k - 2: with the 64
        // patterns there are 66 icons, and icons[2] is mosaic_pattern_icon1.
        int[] icons = new int[textures.length + 2];
        icons[0] = R.drawable.mosaic_icon_pixel;
        icons[1] = R.drawable.mosaic_icon_blur;
        System.arraycopy(textures, 0, icons, 2, textures.length);
        return icons;
    }

    /** The tiles the mosaic tool paints with after its pixel and blur brushes. */
    public static int[] getMosaicTextures() {
        // Just forwards to getMosaicPatterns, so it is a new 64-entry array each time.
        return getMosaicPatterns();
    }

    public static int[] getMosaicPatterns() {
        // 64 ids holding pattern_icon1 to pattern_icon64 once each; the array starts 1, 2, 9, 10
        // and runs to 64 skipping 11, 15 and 22, then ends with 11, 3 to 8, 15 and 22.
        return new int[]{R.drawable.mosaic_pattern_icon1, R.drawable.mosaic_pattern_icon2, R.drawable.mosaic_pattern_icon9, R.drawable.mosaic_pattern_icon10, R.drawable.mosaic_pattern_icon12, R.drawable.mosaic_pattern_icon13, R.drawable.mosaic_pattern_icon14, R.drawable.mosaic_pattern_icon16, R.drawable.mosaic_pattern_icon17, R.drawable.mosaic_pattern_icon18, R.drawable.mosaic_pattern_icon19, R.drawable.mosaic_pattern_icon20, R.drawable.mosaic_pattern_icon21, R.drawable.mosaic_pattern_icon23, R.drawable.mosaic_pattern_icon24, R.drawable.mosaic_pattern_icon25, R.drawable.mosaic_pattern_icon26, R.drawable.mosaic_pattern_icon27, R.drawable.mosaic_pattern_icon28, R.drawable.mosaic_pattern_icon29, R.drawable.mosaic_pattern_icon30, R.drawable.mosaic_pattern_icon31, R.drawable.mosaic_pattern_icon32, R.drawable.mosaic_pattern_icon33, R.drawable.mosaic_pattern_icon34, R.drawable.mosaic_pattern_icon35, R.drawable.mosaic_pattern_icon36, R.drawable.mosaic_pattern_icon37, R.drawable.mosaic_pattern_icon38, R.drawable.mosaic_pattern_icon39, R.drawable.mosaic_pattern_icon40, R.drawable.mosaic_pattern_icon41, R.drawable.mosaic_pattern_icon42, R.drawable.mosaic_pattern_icon43, R.drawable.mosaic_pattern_icon44, R.drawable.mosaic_pattern_icon45, R.drawable.mosaic_pattern_icon46, R.drawable.mosaic_pattern_icon47, R.drawable.mosaic_pattern_icon48, R.drawable.mosaic_pattern_icon49, R.drawable.mosaic_pattern_icon50, R.drawable.mosaic_pattern_icon51, R.drawable.mosaic_pattern_icon52, R.drawable.mosaic_pattern_icon53, R.drawable.mosaic_pattern_icon54, R.drawable.mosaic_pattern_icon55, R.drawable.mosaic_pattern_icon56, R.drawable.mosaic_pattern_icon57, R.drawable.mosaic_pattern_icon58, R.drawable.mosaic_pattern_icon59, R.drawable.mosaic_pattern_icon60, R.drawable.mosaic_pattern_icon61, R.drawable.mosaic_pattern_icon62, R.drawable.mosaic_pattern_icon63, R.drawable.mosaic_pattern_icon64, R.drawable.mosaic_pattern_icon11, R.drawable.mosaic_pattern_icon3, R.drawable.mosaic_pattern_icon4, R.drawable.mosaic_pattern_icon5, R.drawable.mosaic_pattern_icon6, R.drawable.mosaic_pattern_icon7, R.drawable.mosaic_pattern_icon8, R.drawable.mosaic_pattern_icon15, R.drawable.mosaic_pattern_icon22};
    }

}
