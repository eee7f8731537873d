/*
 * Builds a fixed catalogue of GPU image filters in ten groups (daily, people, blend, download,
 * sky, bw, art, movie, food, natural) and hands each group out as a list. The constructor creates
 * every filter object eagerly from the Android Context. Each filter gets a filter_thumb drawable
 * id, and some kinds also get a raw or drawable resource or numeric settings. Each group getter
 * fills its list from those fields on the first call that finds it empty, then returns that same
 * list object, so list order is the order of the add calls. A separate GpuFilter is made only on
 * first request through getIdentityFilter and reused after that.
 */
package app.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.filter2.ArtFilter5;
import app.filter2.ReliefFilter;
import app.filter2.NaturalFilter3;
import app.filter2.RiseFilter;
import app.filter2.HefeFilter;
import app.filter2.DailyFilter10;
import app.filter2.SkyFilter1;
import app.filter2.NaturalFilter1;
import app.filter2.DailyFilter14;
import app.filter2.SketchFilter;
import app.filter2.ArtFilter2;
import app.filter2.DailyFilter7;
import app.filter2.InstantFilter;
import app.filter2.DailyFilter8;
import app.filter2.ArtFilter16;
import app.filter2.DailyFilter9;
import app.filter2.BleachFilter;
import app.filter2.ArtFilter15;
import app.filter2.SutroFilter;
import app.filter2.BlueCrushFilter;
import app.filter2.KevinFilter;
import app.filter2.SkyFilter7;
import app.filter2.ArtFilter14;
import app.filter2.SkyStrengthFilter;
import app.filter2.NaturalFilter13;
import app.filter2.NaturalFilter6;
import app.filter2.ArtFilter10;
import app.filter2.ArtFilter1;
import app.filter2.SkyFilter13;
import app.filter2.DailyFilter12;
import app.filter2.ArtFilter7;
import app.filter2.NaturalFilter5;
import app.filter2.DailyFilter5;
import app.filter2.NaturalFilter12;
import app.filter2.SkyFilter9;
import app.filter2.DailyFilter11;
import app.filter2.ArtFilter9;
import app.filter2.SkyFilter12;
import app.filter2.NaturalFilter16;
import app.filter2.DownloadFilter3;
import app.filter2.ArtFilter4;
import app.filter2.NaturalFilter17;
import app.filter2.WaldenFilter;
import app.filter2.SkyFilter4;
import app.filter2.NaturalFilter18;
import app.filter2.WashoutColorFilter;
import app.filter2.ArtFilter13;
import app.filter2.SkyFilter16;
import app.filter2.WashoutFilter;
import app.filter2.EarlyBirdFilter;
import app.filter2.SkyFilter17;
import app.filter2.WaveFilter;
import app.filter2.ArtFilter12;
import app.filter2.ArtFilter8;
import app.filter2.SkyFilter2;
import app.filter2.NaturalFilter14;
import app.filter2.DailyFilter3;
import app.filter2.DailyFilter4;
import app.filter2.DailyFilter6;
import app.filter2.PixarFilter;
import app.filter2.NaturalFilter15;
import app.filter2.PixelizeFilter;
import app.filter2.FairytaleFilter;
import app.filter2.ProcessFilter;
import app.filter2.SkyFilter5;
import app.filter2.PunchFilter;
import app.filter2.SkyFilter8;
import app.filter2.DailyFilter13;
import app.filter2.SkyFilter3;
import app.filter2.MultiplyBlendFilter;
import app.filter2.AdoreFilter;
import app.filter2.SkyTintFilter;
import app.filter2.ArtFilter18;
import app.filter2.AmaroFilter;
import gpufilter.GpuFilter;
import gpu.LutFilter;
import photo.editor.background.eraser.R;

/**
 * Members are protected so a subclass can read the individual filter fields and call the group
 * getters; only the constructor and getIdentityFilter are public.
 */
public class FilterLibrary {
    /**
     * Each group list is final, so its reference never changes, but the matching getter fills its
     * contents later. The number passed is only an initial capacity: getDailyFilters adds fourteen
     * filters, and the ArrayList grows past nine on its own.
     */
    protected final ArrayList<GpuFilter> dailyFilters = new ArrayList<>(9);
    /**
     * getBlendFilters adds eighteen entries, four blend and fourteen gradient filters, into this
     * list sized for seventeen; the ArrayList enlarges its backing array when the eighteenth goes
     * in.
     */
    protected final ArrayList<GpuFilter> blendFilters = new ArrayList<>(17);
    protected final ArrayList<GpuFilter> naturalFilters = new ArrayList<>(18);
    protected final ArrayList<GpuFilter> foodFilters = new ArrayList<>(16);
    protected final ArrayList<GpuFilter> movieFilters = new ArrayList<>(14);
    protected final ArrayList<GpuFilter> artFilters = new ArrayList<>(18);
    protected final ArrayList<GpuFilter> bwFilters = new ArrayList<>(9);
    protected final ArrayList<GpuFilter> skyFilters = new ArrayList<>(17);
    protected final ArrayList<GpuFilter> downloadFilters = new ArrayList<>(10);
    /**
     * Sized for eight, yet getPeopleFilters adds twelve filters; the list expands as needed, so
     * callers still see all twelve.
     */
    protected final ArrayList<GpuFilter> peopleFilters = new ArrayList<>(8);
    /**
     * dailyFilter1 and dailyFilter2 come from the daily package and are named in full, because
     * only DailyFilter3 to DailyFilter14 are imported from app.filter2; the two sets are distinct
     * classes despite the shared naming pattern.
     */
    protected final daily.DailyFilter1 dailyFilter1;
    protected final daily.DailyFilter2 dailyFilter2;
    protected final DailyFilter3 dailyFilter3;
    protected final DailyFilter4 dailyFilter4;
    protected final DailyFilter5 dailyFilter5;
    protected final DailyFilter6 dailyFilter6;
    protected final DailyFilter7 dailyFilter7;
    protected final DailyFilter8 dailyFilter8;
    protected final DailyFilter9 dailyFilter9;
    protected final DailyFilter10 dailyFilter10;
    protected final DailyFilter11 dailyFilter11;
    protected final DailyFilter12 dailyFilter12;
    protected final DailyFilter13 dailyFilter13;
    protected final DailyFilter14 dailyFilter14;
    /**
     * peopleFilter1 has its own class. peopleFilter2 and peopleFilter3 share PeopleBlurFilter, and
     * peopleFilter4 to peopleFilter12 share PeopleVignetteFilter, so within each shared type the
     * filters differ only by the values passed in the constructor.
     */
    protected final people.PeopleFilter1 peopleFilter1;
    protected final people.PeopleBlurFilter peopleFilter2;
    protected final people.PeopleBlurFilter peopleFilter3;
    protected final people.PeopleVignetteFilter peopleFilter4;
    protected final people.PeopleVignetteFilter peopleFilter5;
    protected final people.PeopleVignetteFilter peopleFilter6;
    protected final people.PeopleVignetteFilter peopleFilter7;
    protected final people.PeopleVignetteFilter peopleFilter8;
    protected final people.PeopleVignetteFilter peopleFilter9;
    protected final people.PeopleVignetteFilter peopleFilter10;
    protected final people.PeopleVignetteFilter peopleFilter11;
    protected final people.PeopleVignetteFilter peopleFilter12;
    /**
     * All eighteen blend-group fields share MultiplyBlendFilter; blendFilter1 to blendFilter4 are
     * built from raw resources and the gradient fields from drawables.
     */
    protected final MultiplyBlendFilter blendFilter1;
    protected final MultiplyBlendFilter blendFilter2;
    protected final MultiplyBlendFilter blendFilter3;
    protected final MultiplyBlendFilter blendFilter4;
    /**
     * Gradient fields are numbered from 0 while the blend fields start at 1, so gradientFilterN
     * sits at index N + 4 of the blend list, after the four blendFilter entries; gradientFilter13,
     * for instance, lands at index 17.
     */
    protected final MultiplyBlendFilter gradientFilter0;
    protected final MultiplyBlendFilter gradientFilter1;
    protected final MultiplyBlendFilter gradientFilter2;
    protected final MultiplyBlendFilter gradientFilter3;
    protected final MultiplyBlendFilter gradientFilter4;
    protected final MultiplyBlendFilter gradientFilter5;
    protected final MultiplyBlendFilter gradientFilter6;
    protected final MultiplyBlendFilter gradientFilter7;
    protected final MultiplyBlendFilter gradientFilter8;
    protected final MultiplyBlendFilter gradientFilter9;
    protected final MultiplyBlendFilter gradientFilter10;
    protected final MultiplyBlendFilter gradientFilter11;
    protected final MultiplyBlendFilter gradientFilter12;
    protected final MultiplyBlendFilter gradientFilter13;
    /**
     * Most download slots hold differently named classes (downloadFilter1 is an AdoreFilter,
     * downloadFilter10 a PunchFilter); only downloadFilter3 uses a matching DownloadFilter3 class,
     * so the field number, not the type, gives the list position.
     */
    protected final AdoreFilter downloadFilter1;
    protected final FairytaleFilter downloadFilter2;
    protected final DownloadFilter3 downloadFilter3;
    protected final WashoutFilter downloadFilter4;
    protected final WashoutColorFilter downloadFilter5;
    protected final BleachFilter downloadFilter6;
    protected final BlueCrushFilter downloadFilter7;
    protected final InstantFilter downloadFilter8;
    protected final ProcessFilter downloadFilter9;
    protected final PunchFilter downloadFilter10;
    /**
     * Sky slots mostly use matching SkyFilterN classes, but slot 6 is a SutroFilter, slots 10 and
     * 11 share SkyTintFilter, and slots 14 and 15 share SkyStrengthFilter.
     */
    protected final SkyFilter1 skyFilter1;
    protected final SkyFilter2 skyFilter2;
    protected final SkyFilter3 skyFilter3;
    protected final SkyFilter4 skyFilter4;
    protected final SkyFilter5 skyFilter5;
    protected final SutroFilter skyFilter6;
    protected final SkyFilter7 skyFilter7;
    protected final SkyFilter8 skyFilter8;
    protected final SkyFilter9 skyFilter9;
    protected final SkyTintFilter skyFilter10;
    protected final SkyTintFilter skyFilter11;
    /**
     * The field named skyFilter12 holds a SkyFilter12 instance. It takes the twelfth sky slot,
     * index 11 of the sky list, like the other sky fields do.
     */
    protected final SkyFilter12 skyFilter12;
    protected final SkyFilter13 skyFilter13;
    protected final SkyStrengthFilter skyFilter14;
    protected final SkyStrengthFilter skyFilter15;
    protected final SkyFilter16 skyFilter16;
    protected final SkyFilter17 skyFilter17;
    /**
     * The bw fields all come from the bw package, each with its own class, and fill the nine-entry
     * list in field order.
     */
    protected final bw.BwFilter1 bwFilter1;
    protected final bw.BwFilter2 bwFilter2;
    protected final bw.BwFilter3 bwFilter3;
    protected final bw.BwFilter4 bwFilter4;
    protected final bw.BwFilter5 bwFilter5;
    protected final bw.BwFilter6 bwFilter6;
    protected final bw.BwFilter7 bwFilter7;
    protected final bw.BwFilter8 bwFilter8;
    protected final bw.BwFilter9 bwFilter9;
    /**
     * Art slots 3, 6, 11 and 17 hold ReliefFilter, PixelizeFilter, WaveFilter and SketchFilter;
     * the other fourteen use matching ArtFilterN classes.
     */
    protected final ArtFilter1 artFilter1;
    protected final ArtFilter2 artFilter2;
    protected final ReliefFilter artFilter3;
    protected final ArtFilter4 artFilter4;
    protected final ArtFilter5 artFilter5;
    protected final PixelizeFilter artFilter6;
    protected final ArtFilter7 artFilter7;
    protected final ArtFilter8 artFilter8;
    protected final ArtFilter9 artFilter9;
    protected final ArtFilter10 artFilter10;
    protected final WaveFilter artFilter11;
    protected final ArtFilter12 artFilter12;
    protected final ArtFilter13 artFilter13;
    protected final ArtFilter14 artFilter14;
    protected final ArtFilter15 artFilter15;
    protected final ArtFilter16 artFilter16;
    protected final SketchFilter artFilter17;
    protected final ArtFilter18 artFilter18;
    /**
     * Every movie and food field is a LutFilter, differing only in the raw resource and
     * filter_thumb id passed to the constructor. Adding one therefore needs a new raw file plus a
     * new field, an assignment and an add call.
     */
    protected final LutFilter movieFilter1;
    protected final LutFilter movieFilter2;
    protected final LutFilter movieFilter3;
    protected final LutFilter movieFilter4;
    protected final LutFilter movieFilter5;
    protected final LutFilter movieFilter6;
    protected final LutFilter movieFilter7;
    protected final LutFilter movieFilter8;
    protected final LutFilter movieFilter9;
    protected final LutFilter movieFilter10;
    protected final LutFilter movieFilter11;
    protected final LutFilter movieFilter12;
    protected final LutFilter movieFilter13;
    protected final LutFilter movieFilter14;
    protected final LutFilter foodFilter1;
    protected final LutFilter foodFilter2;
    protected final LutFilter foodFilter3;
    protected final LutFilter foodFilter4;
    protected final LutFilter foodFilter5;
    protected final LutFilter foodFilter6;
    protected final LutFilter foodFilter7;
    protected final LutFilter foodFilter8;
    protected final LutFilter foodFilter9;
    protected final LutFilter foodFilter10;
    protected final LutFilter foodFilter11;
    protected final LutFilter foodFilter12;
    protected final LutFilter foodFilter13;
    protected final LutFilter foodFilter14;
    protected final LutFilter foodFilter15;
    protected final LutFilter foodFilter16;
    /**
     * Natural slots 2, 4, 7, 8, 9, 10 and 11 hold PixarFilter, AmaroFilter, RiseFilter,
     * WaldenFilter, HefeFilter, EarlyBirdFilter and KevinFilter; the other eleven use
     * NaturalFilterN classes.
     */
    protected final NaturalFilter1 naturalFilter1;
    protected final PixarFilter naturalFilter2;
    protected final NaturalFilter3 naturalFilter3;
    protected final AmaroFilter naturalFilter4;
    protected final NaturalFilter5 naturalFilter5;
    protected final NaturalFilter6 naturalFilter6;
    protected final RiseFilter naturalFilter7;
    protected final WaldenFilter naturalFilter8;
    protected final HefeFilter naturalFilter9;
    protected final EarlyBirdFilter naturalFilter10;
    protected final KevinFilter naturalFilter11;
    protected final NaturalFilter12 naturalFilter12;
    protected final NaturalFilter13 naturalFilter13;
    protected final NaturalFilter14 naturalFilter14;
    protected final NaturalFilter15 naturalFilter15;
    protected final NaturalFilter16 naturalFilter16;
    protected final NaturalFilter17 naturalFilter17;
    protected final NaturalFilter18 naturalFilter18;
    /**
     * Unlike every other filter field, this one is neither final nor set in the constructor. It
     * stays null until getIdentityFilter first runs, so subclass code should go through that
     * method rather than read the field directly.
     */
    protected GpuFilter identityFilter;


    /**
     * 滤镜库
     */
    public FilterLibrary(Context context) {
        // Java requires each final field to be assigned exactly once here, or the class will not
        // compile, so a new filter field needs a line in this body as well as an add in its
        // getter. All of these objects exist as soon as construction ends, before any getter runs.
        dailyFilter1 = new daily.DailyFilter1(context, R.drawable.filter_thumb_daily1);
        dailyFilter2 = new daily.DailyFilter2(context, R.drawable.filter_thumb_daily2);
        dailyFilter3 = new DailyFilter3(context, R.drawable.filter_thumb_daily3);
        dailyFilter4 = new DailyFilter4(context, R.drawable.filter_thumb_daily4);
        dailyFilter5 = new DailyFilter5(context, R.drawable.filter_thumb_daily5);
        dailyFilter6 = new DailyFilter6(context, R.drawable.filter_thumb_daily6);
        dailyFilter7 = new DailyFilter7(context, R.drawable.filter_thumb_daily7);
        dailyFilter8 = new DailyFilter8(context, R.drawable.filter_thumb_daily8);
        dailyFilter9 = new DailyFilter9(context, R.drawable.filter_thumb_daily9);
        dailyFilter10 = new DailyFilter10(context, R.drawable.filter_thumb_daily10);
        dailyFilter11 = new DailyFilter11(context, R.drawable.filter_thumb_daily11);
        dailyFilter12 = new DailyFilter12(context, R.drawable.filter_thumb_daily12);
        dailyFilter13 = new DailyFilter13(context, R.drawable.filter_thumb_daily13);
        dailyFilter14 = new DailyFilter14(context, R.drawable.filter_thumb_daily14);

        // In this group and most others each filter gets the Context first and its filter_thumb
        // drawable id last, named after the field, such as filter_thumb_people1 for peopleFilter1.
        peopleFilter1 = new people.PeopleFilter1(context, R.drawable.filter_thumb_people1);
        // The two blur filters share a class and differ only in the integer argument: 5 for
        // peopleFilter2 and 3 for peopleFilter3.
        peopleFilter2 = new people.PeopleBlurFilter(context, 5, R.drawable.filter_thumb_people2);
        peopleFilter3 = new people.PeopleBlurFilter(context, 3, R.drawable.filter_thumb_people3);
        // The vignette filters take four floats before the drawable id. Here the first two stay at
        // 0.33f and 0.63f while peopleFilter4 to peopleFilter7 step through the last pairs (0.4,
        // 0.35), (0.4, 0.6), (0.7, 0.35) and (0.7, 0.6).
        peopleFilter4 = new people.PeopleVignetteFilter(context, 0.33f, 0.63f, 0.4f, 0.35f, R.drawable.filter_thumb_people4);
        peopleFilter5 = new people.PeopleVignetteFilter(context, 0.33f, 0.63f, 0.4f, 0.6f, R.drawable.filter_thumb_people5);
        peopleFilter6 = new people.PeopleVignetteFilter(context, 0.33f, 0.63f, 0.7f, 0.35f, R.drawable.filter_thumb_people6);
        peopleFilter7 = new people.PeopleVignetteFilter(context, 0.33f, 0.63f, 0.7f, 0.6f, R.drawable.filter_thumb_people7);
        // peopleFilter8 keeps peopleFilter7's first, third and fourth values but drops the second
        // from 0.63f to 0.3f. peopleFilter9 keeps the (0.7, 0.6) pair and sets the first two
        // floats to 0f and 0.99f.
        peopleFilter8 = new people.PeopleVignetteFilter(context, 0.33f, 0.3f, 0.7f, 0.6f, R.drawable.filter_thumb_people8);
        peopleFilter9 = new people.PeopleVignetteFilter(context, 0f, 0.99f, 0.7f, 0.6f, R.drawable.filter_thumb_people9);
        // peopleFilter10 to peopleFilter12 return to 0.33f and 0.63f and push the last two floats
        // to their ends: (0.4, 0f), (1f, 0f) and (0.4, 1f).
        peopleFilter10 = new people.PeopleVignetteFilter(context, 0.33f, 0.63f, 0.4f, 0f, R.drawable.filter_thumb_people10);
        peopleFilter11 = new people.PeopleVignetteFilter(context, 0.33f, 0.63f, 1f, 0f, R.drawable.filter_thumb_people11);
        peopleFilter12 = new people.PeopleVignetteFilter(context, 0.33f, 0.63f, 0.4f, 1f, R.drawable.filter_thumb_people12);

        // The first four blend filters load raw resources blend1 to blend4 and pass 200 as the
        // integer argument, while the gradient filters below pass drawables and 100; the class is
        // the same for all eighteen.
        blendFilter1 = new MultiplyBlendFilter(context, R.raw.blend1, 200, R.drawable.filter_thumb_colorful1);
        blendFilter2 = new MultiplyBlendFilter(context, R.raw.blend2, 200, R.drawable.filter_thumb_colorful2);
        blendFilter3 = new MultiplyBlendFilter(context, R.raw.blend3, 200, R.drawable.filter_thumb_colorful3);
        blendFilter4 = new MultiplyBlendFilter(context, R.raw.blend4, 200, R.drawable.filter_thumb_colorful4);
        // Gradient filters take graduient_background0 to graduient_background13, and their
        // filter_thumb ids continue the colorful sequence after the four blend filters. So
        // gradientFilterN uses filter_thumb_colorful(N+5): gradientFilter0 shows colorful5 and
        // gradientFilter13 shows colorful18.
        gradientFilter0 = new MultiplyBlendFilter(context, R.drawable.graduient_background0, 100, R.drawable.filter_thumb_colorful5);
        gradientFilter1 = new MultiplyBlendFilter(context, R.drawable.graduient_background1, 100, R.drawable.filter_thumb_colorful6);
        gradientFilter2 = new MultiplyBlendFilter(context, R.drawable.graduient_background2, 100, R.drawable.filter_thumb_colorful7);
        gradientFilter3 = new MultiplyBlendFilter(context, R.drawable.graduient_background3, 100, R.drawable.filter_thumb_colorful8);
        gradientFilter4 = new MultiplyBlendFilter(context, R.drawable.graduient_background4, 100, R.drawable.filter_thumb_colorful9);
        gradientFilter5 = new MultiplyBlendFilter(context, R.drawable.graduient_background5, 100, R.drawable.filter_thumb_colorful10);
        gradientFilter6 = new MultiplyBlendFilter(context, R.drawable.graduient_background6, 100, R.drawable.filter_thumb_colorful11);
        gradientFilter7 = new MultiplyBlendFilter(context, R.drawable.graduient_background7, 100, R.drawable.filter_thumb_colorful12);
        gradientFilter8 = new MultiplyBlendFilter(context, R.drawable.graduient_background8, 100, R.drawable.filter_thumb_colorful13);
        gradientFilter9 = new MultiplyBlendFilter(context, R.drawable.graduient_background9, 100, R.drawable.filter_thumb_colorful14);
        gradientFilter10 = new MultiplyBlendFilter(context, R.drawable.graduient_background10, 100, R.drawable.filter_thumb_colorful15);
        gradientFilter11 = new MultiplyBlendFilter(context, R.drawable.graduient_background11, 100, R.drawable.filter_thumb_colorful16);
        gradientFilter12 = new MultiplyBlendFilter(context, R.drawable.graduient_background12, 100, R.drawable.filter_thumb_colorful17);
        gradientFilter13 = new MultiplyBlendFilter(context, R.drawable.graduient_background13, 100, R.drawable.filter_thumb_colorful18);

        // Download filters follow the plain Context-then-drawable pattern with no extra settings.
        downloadFilter1 = new AdoreFilter(context, R.drawable.filter_thumb_download1);
        downloadFilter2 = new FairytaleFilter(context, R.drawable.filter_thumb_download2);
        downloadFilter3 = new DownloadFilter3(context, R.drawable.filter_thumb_download3);
        downloadFilter4 = new WashoutFilter(context, R.drawable.filter_thumb_download4);
        downloadFilter5 = new WashoutColorFilter(context, R.drawable.filter_thumb_download5);
        downloadFilter6 = new BleachFilter(context, R.drawable.filter_thumb_download6);
        downloadFilter7 = new BlueCrushFilter(context, R.drawable.filter_thumb_download7);
        downloadFilter8 = new InstantFilter(context, R.drawable.filter_thumb_download8);
        downloadFilter9 = new ProcessFilter(context, R.drawable.filter_thumb_download9);
        downloadFilter10 = new PunchFilter(context, R.drawable.filter_thumb_download10);

        skyFilter1 = new SkyFilter1(context, R.drawable.filter_thumb_sky1);
        skyFilter2 = new SkyFilter2(context, R.drawable.filter_thumb_sky2);
        skyFilter3 = new SkyFilter3(context, R.drawable.filter_thumb_sky3);
        skyFilter4 = new SkyFilter4(context, R.drawable.filter_thumb_sky4);
        skyFilter5 = new SkyFilter5(context, R.drawable.filter_thumb_sky5);
        // Slot 6 is built as a SutroFilter but still uses the sky6 drawable, keeping drawable
        // numbers aligned with list positions.
        skyFilter6 = new SutroFilter(context, R.drawable.filter_thumb_sky6);
        skyFilter7 = new SkyFilter7(context, R.drawable.filter_thumb_sky7);
        skyFilter8 = new SkyFilter8(context, R.drawable.filter_thumb_sky8);
        skyFilter9 = new SkyFilter9(context, R.drawable.filter_thumb_sky9);
        // Both tint filters share SkyTintFilter and differ only in the float: 0.85098f for
        // skyFilter10 and 0.1f for skyFilter11.
        skyFilter10 = new SkyTintFilter(context, 0.85098f, R.drawable.filter_thumb_sky10);
        skyFilter11 = new SkyTintFilter(context, 0.1f, R.drawable.filter_thumb_sky11);
        skyFilter12 = new SkyFilter12(context, R.drawable.filter_thumb_sky12);
        skyFilter13 = new SkyFilter13(context, R.drawable.filter_thumb_sky13);
        // Likewise the two SkyStrengthFilter objects differ only in the float, 0.15f versus 0.8f.
        skyFilter14 = new SkyStrengthFilter(context, 0.15f, R.drawable.filter_thumb_sky14);
        skyFilter15 = new SkyStrengthFilter(context, 0.8f, R.drawable.filter_thumb_sky15);
        skyFilter16 = new SkyFilter16(context, R.drawable.filter_thumb_sky16);
        skyFilter17 = new SkyFilter17(context, R.drawable.filter_thumb_sky17);

        bwFilter1 = new bw.BwFilter1(context, R.drawable.filter_thumb_bw1);
        bwFilter2 = new bw.BwFilter2(context, R.drawable.filter_thumb_bw2);
        bwFilter3 = new bw.BwFilter3(context, R.drawable.filter_thumb_bw3);
        bwFilter4 = new bw.BwFilter4(context, R.drawable.filter_thumb_bw4);
        bwFilter5 = new bw.BwFilter5(context, R.drawable.filter_thumb_bw5);
        bwFilter6 = new bw.BwFilter6(context, R.drawable.filter_thumb_bw6);
        bwFilter7 = new bw.BwFilter7(context, R.drawable.filter_thumb_bw7);
        bwFilter8 = new bw.BwFilter8(context, R.drawable.filter_thumb_bw8);
        bwFilter9 = new bw.BwFilter9(context, R.drawable.filter_thumb_bw9);

        artFilter1 = new ArtFilter1(context, R.drawable.filter_thumb_art1);
        artFilter2 = new ArtFilter2(context, R.drawable.filter_thumb_art2);
        artFilter3 = new ReliefFilter(context, R.drawable.filter_thumb_art3);
        artFilter4 = new ArtFilter4(context, R.drawable.filter_thumb_art4);
        artFilter5 = new ArtFilter5(context, R.drawable.filter_thumb_art5);
        artFilter6 = new PixelizeFilter(context, R.drawable.filter_thumb_art6);
        artFilter7 = new ArtFilter7(context, R.drawable.filter_thumb_art7);
        artFilter8 = new ArtFilter8(context, R.drawable.filter_thumb_art8);
        artFilter9 = new ArtFilter9(context, R.drawable.filter_thumb_art9);
        artFilter10 = new ArtFilter10(context, R.drawable.filter_thumb_art10);
        artFilter11 = new WaveFilter(context, R.drawable.filter_thumb_art11);
        artFilter12 = new ArtFilter12(context, R.drawable.filter_thumb_art12);
        artFilter13 = new ArtFilter13(context, R.drawable.filter_thumb_art13);
        artFilter14 = new ArtFilter14(context, R.drawable.filter_thumb_art14);
        artFilter15 = new ArtFilter15(context, R.drawable.filter_thumb_art15);
        artFilter16 = new ArtFilter16(context, R.drawable.filter_thumb_art16);
        artFilter17 = new SketchFilter(context, R.drawable.filter_thumb_art17);
        // ArtFilter18 is the only filter built without a Context; it receives just its
        // filter_thumb id.
        artFilter18 = new ArtFilter18(R.drawable.filter_thumb_art18);

        // LutFilter takes its arguments in a different order from the other filters: the raw
        // resource first, then the Context, then the filter_thumb id.
        movieFilter1 = new LutFilter(R.raw.lut_movie1, context, R.drawable.filter_thumb_movie1);
        movieFilter2 = new LutFilter(R.raw.lut_movie2, context, R.drawable.filter_thumb_movie2);
        movieFilter3 = new LutFilter(R.raw.lut_movie3, context, R.drawable.filter_thumb_movie3);
        movieFilter4 = new LutFilter(R.raw.lut_movie4, context, R.drawable.filter_thumb_movie4);
        movieFilter5 = new LutFilter(R.raw.lut_movie5, context, R.drawable.filter_thumb_movie5);
        movieFilter6 = new LutFilter(R.raw.lut_movie6, context, R.drawable.filter_thumb_movie6);
        movieFilter7 = new LutFilter(R.raw.lut_movie7, context, R.drawable.filter_thumb_movie7);
        movieFilter8 = new LutFilter(R.raw.lut_movie8, context, R.drawable.filter_thumb_movie8);
        movieFilter9 = new LutFilter(R.raw.lut_movie9, context, R.drawable.filter_thumb_movie9);
        movieFilter10 = new LutFilter(R.raw.lut_movie10, context, R.drawable.filter_thumb_movie10);
        movieFilter11 = new LutFilter(R.raw.lut_movie11, context, R.drawable.filter_thumb_movie11);
        movieFilter12 = new LutFilter(R.raw.lut_movie12, context, R.drawable.filter_thumb_movie12);
        movieFilter13 = new LutFilter(R.raw.lut_movie13, context, R.drawable.filter_thumb_movie13);
        movieFilter14 = new LutFilter(R.raw.lut_movie14, context, R.drawable.filter_thumb_movie14);

        // Food filters reuse LutFilter with lut_food1 to lut_food16, one raw resource per filter,
        // each paired with the filter_thumb_food drawable of the same number.
        foodFilter1 = new LutFilter(R.raw.lut_food1, context, R.drawable.filter_thumb_food1);
        foodFilter2 = new LutFilter(R.raw.lut_food2, context, R.drawable.filter_thumb_food2);
        foodFilter3 = new LutFilter(R.raw.lut_food3, context, R.drawable.filter_thumb_food3);
        foodFilter4 = new LutFilter(R.raw.lut_food4, context, R.drawable.filter_thumb_food4);
        foodFilter5 = new LutFilter(R.raw.lut_food5, context, R.drawable.filter_thumb_food5);
        foodFilter6 = new LutFilter(R.raw.lut_food6, context, R.drawable.filter_thumb_food6);
        foodFilter7 = new LutFilter(R.raw.lut_food7, context, R.drawable.filter_thumb_food7);
        foodFilter8 = new LutFilter(R.raw.lut_food8, context, R.drawable.filter_thumb_food8);
        foodFilter9 = new LutFilter(R.raw.lut_food9, context, R.drawable.filter_thumb_food9);
        foodFilter10 = new LutFilter(R.raw.lut_food10, context, R.drawable.filter_thumb_food10);
        foodFilter11 = new LutFilter(R.raw.lut_food11, context, R.drawable.filter_thumb_food11);
        foodFilter12 = new LutFilter(R.raw.lut_food12, context, R.drawable.filter_thumb_food12);
        foodFilter13 = new LutFilter(R.raw.lut_food13, context, R.drawable.filter_thumb_food13);
        foodFilter14 = new LutFilter(R.raw.lut_food14, context, R.drawable.filter_thumb_food14);
        foodFilter15 = new LutFilter(R.raw.lut_food15, context, R.drawable.filter_thumb_food15);
        foodFilter16 = new LutFilter(R.raw.lut_food16, context, R.drawable.filter_thumb_food16);

        naturalFilter1 = new NaturalFilter1(context, R.drawable.filter_thumb_natural1);
        naturalFilter2 = new PixarFilter(context, R.drawable.filter_thumb_natural2);
        naturalFilter3 = new NaturalFilter3(context, R.drawable.filter_thumb_natural3);
        naturalFilter4 = new AmaroFilter(context, R.drawable.filter_thumb_natural4);
        naturalFilter5 = new NaturalFilter5(context, R.drawable.filter_thumb_natural5);
        naturalFilter6 = new NaturalFilter6(context, R.drawable.filter_thumb_natural6);
        naturalFilter7 = new RiseFilter(context, R.drawable.filter_thumb_natural7);
        naturalFilter8 = new WaldenFilter(context, R.drawable.filter_thumb_natural8);
        naturalFilter9 = new HefeFilter(context, R.drawable.filter_thumb_natural9);
        naturalFilter10 = new EarlyBirdFilter(context, R.drawable.filter_thumb_natural10);
        naturalFilter11 = new KevinFilter(context, R.drawable.filter_thumb_natural11);
        naturalFilter12 = new NaturalFilter12(context, R.drawable.filter_thumb_natural12);
        naturalFilter13 = new NaturalFilter13(context, R.drawable.filter_thumb_natural13);
        naturalFilter14 = new NaturalFilter14(context, R.drawable.filter_thumb_natural14);
        naturalFilter15 = new NaturalFilter15(context, R.drawable.filter_thumb_natural15);
        naturalFilter16 = new NaturalFilter16(context, R.drawable.filter_thumb_natural16);
        naturalFilter17 = new NaturalFilter17(context, R.drawable.filter_thumb_natural17);
        naturalFilter18 = new NaturalFilter18(context, R.drawable.filter_thumb_natural18);
    }



    /**
     * Fills the art list on the first call that finds it empty and returns the same ArrayList
     * every time. The order of the add calls is the order callers see, from artFilter1 at index 0
     * to artFilter18 at index 17.
     */
    protected List<GpuFilter> getArtFilters() {
        // Emptiness is the only guard. If a caller clears the returned list, the next call refills
        // it; if a caller adds or removes only some entries, the list comes back as it stands.
        if (artFilters.isEmpty()) {
            artFilters.add(artFilter1);
            artFilters.add(artFilter2);
            artFilters.add(artFilter3);
            artFilters.add(artFilter4);
            artFilters.add(artFilter5);
            artFilters.add(artFilter6);
            artFilters.add(artFilter7);
            artFilters.add(artFilter8);
            artFilters.add(artFilter9);
            artFilters.add(artFilter10);
            artFilters.add(artFilter11);
            artFilters.add(artFilter12);
            artFilters.add(artFilter13);
            artFilters.add(artFilter14);
            artFilters.add(artFilter15);
            artFilters.add(artFilter16);
            artFilters.add(artFilter17);
            artFilters.add(artFilter18);
        }
        // The returned List is the field itself, not a copy, so changes made through it persist
        // for every later caller.
        return artFilters;
    }

    /**
     * Same lazy fill as getArtFilters for the nine bw filters, bwFilter1 at index 0 through
     * bwFilter9 at index 8.
     */
    protected List<GpuFilter> getBwFilters() {
        if (bwFilters.isEmpty()) {
            bwFilters.add(bwFilter1);
            bwFilters.add(bwFilter2);
            bwFilters.add(bwFilter3);
            bwFilters.add(bwFilter4);
            bwFilters.add(bwFilter5);
            bwFilters.add(bwFilter6);
            bwFilters.add(bwFilter7);
            bwFilters.add(bwFilter8);
            bwFilters.add(bwFilter9);
        }
        return bwFilters;
    }

    /**
     * Puts the four raw-resource blend filters first, then gradientFilter0 through
     * gradientFilter13, eighteen entries in all.
     */
    protected List<GpuFilter> getBlendFilters() {
        if (blendFilters.isEmpty()) {
            blendFilters.add(blendFilter1);
            blendFilters.add(blendFilter2);
            blendFilters.add(blendFilter3);
            blendFilters.add(blendFilter4);
            blendFilters.add(gradientFilter0);
            blendFilters.add(gradientFilter1);
            blendFilters.add(gradientFilter2);
            blendFilters.add(gradientFilter3);
            blendFilters.add(gradientFilter4);
            blendFilters.add(gradientFilter5);
            blendFilters.add(gradientFilter6);
            blendFilters.add(gradientFilter7);
            blendFilters.add(gradientFilter8);
            blendFilters.add(gradientFilter9);
            blendFilters.add(gradientFilter10);
            blendFilters.add(gradientFilter11);
            blendFilters.add(gradientFilter12);
            blendFilters.add(gradientFilter13);
        }
        return blendFilters;
    }

    /**
     * Fourteen daily filters, two from the daily package and twelve from app.filter2, go into one
     * list in numeric order.
     */
    protected List<GpuFilter> getDailyFilters() {
        if (dailyFilters.isEmpty()) {
            dailyFilters.add(dailyFilter1);
            dailyFilters.add(dailyFilter2);
            dailyFilters.add(dailyFilter3);
            dailyFilters.add(dailyFilter4);
            dailyFilters.add(dailyFilter5);
            dailyFilters.add(dailyFilter6);
            dailyFilters.add(dailyFilter7);
            dailyFilters.add(dailyFilter8);
            dailyFilters.add(dailyFilter9);
            dailyFilters.add(dailyFilter10);
            dailyFilters.add(dailyFilter11);
            dailyFilters.add(dailyFilter12);
            dailyFilters.add(dailyFilter13);
            dailyFilters.add(dailyFilter14);
        }
        return dailyFilters;
    }

    /**
     * Ten download filters go in by field number, so downloadFilter1 (an AdoreFilter) is index 0
     * and downloadFilter10 (a PunchFilter) is index 9.
     */
    protected List<GpuFilter> getDownloadFilters() {
        if (downloadFilters.isEmpty()) {
            downloadFilters.add(downloadFilter1);
            downloadFilters.add(downloadFilter2);
            downloadFilters.add(downloadFilter3);
            downloadFilters.add(downloadFilter4);
            downloadFilters.add(downloadFilter5);
            downloadFilters.add(downloadFilter6);
            downloadFilters.add(downloadFilter7);
            downloadFilters.add(downloadFilter8);
            downloadFilters.add(downloadFilter9);
            downloadFilters.add(downloadFilter10);
        }
        return downloadFilters;
    }

    /**
     * Sixteen food LutFilters; index i holds the filter built from lut_food(i+1), so index 0 uses
     * lut_food1 and index 15 uses lut_food16.
     */
    protected List<GpuFilter> getFoodFilters() {
        if (foodFilters.isEmpty()) {
            foodFilters.add(foodFilter1);
            foodFilters.add(foodFilter2);
            foodFilters.add(foodFilter3);
            foodFilters.add(foodFilter4);
            foodFilters.add(foodFilter5);
            foodFilters.add(foodFilter6);
            foodFilters.add(foodFilter7);
            foodFilters.add(foodFilter8);
            foodFilters.add(foodFilter9);
            foodFilters.add(foodFilter10);
            foodFilters.add(foodFilter11);
            foodFilters.add(foodFilter12);
            foodFilters.add(foodFilter13);
            foodFilters.add(foodFilter14);
            foodFilters.add(foodFilter15);
            foodFilters.add(foodFilter16);
        }
        return foodFilters;
    }

    /**
     * Fourteen movie LutFilters; index i holds the filter built from lut_movie(i+1).
     */
    protected List<GpuFilter> getMovieFilters() {
        if (movieFilters.isEmpty()) {
            movieFilters.add(movieFilter1);
            movieFilters.add(movieFilter2);
            movieFilters.add(movieFilter3);
            movieFilters.add(movieFilter4);
            movieFilters.add(movieFilter5);
            movieFilters.add(movieFilter6);
            movieFilters.add(movieFilter7);
            movieFilters.add(movieFilter8);
            movieFilters.add(movieFilter9);
            movieFilters.add(movieFilter10);
            movieFilters.add(movieFilter11);
            movieFilters.add(movieFilter12);
            movieFilters.add(movieFilter13);
            movieFilters.add(movieFilter14);
        }
        return movieFilters;
    }

    /**
     * Eighteen natural filters; index i holds naturalFilter(i+1) whatever its class, so index 1 is
     * the PixarFilter and index 10 the KevinFilter.
     */
    protected List<GpuFilter> getNaturalFilters() {
        if (naturalFilters.isEmpty()) {
            naturalFilters.add(naturalFilter1);
            naturalFilters.add(naturalFilter2);
            naturalFilters.add(naturalFilter3);
            naturalFilters.add(naturalFilter4);
            naturalFilters.add(naturalFilter5);
            naturalFilters.add(naturalFilter6);
            naturalFilters.add(naturalFilter7);
            naturalFilters.add(naturalFilter8);
            naturalFilters.add(naturalFilter9);
            naturalFilters.add(naturalFilter10);
            naturalFilters.add(naturalFilter11);
            naturalFilters.add(naturalFilter12);
            naturalFilters.add(naturalFilter13);
            naturalFilters.add(naturalFilter14);
            naturalFilters.add(naturalFilter15);
            naturalFilters.add(naturalFilter16);
            naturalFilters.add(naturalFilter17);
            naturalFilters.add(naturalFilter18);
        }
        return naturalFilters;
    }

    /**
     * Unlike the group getters, this one is public and builds its object on demand: the first call
     * creates a bare GpuFilter, and later calls return that same instance.
     */
    public GpuFilter getIdentityFilter() {
        if (identityFilter == null) {
            identityFilter = new GpuFilter();
        }
        return identityFilter;
    }

    /**
     * Twelve people filters: index 0 is the PeopleFilter1, indices 1 and 2 are the two blur
     * filters, and indices 3 to 11 are the nine vignette variants.
     */
    protected List<GpuFilter> getPeopleFilters() {
        if (peopleFilters.isEmpty()) {
            peopleFilters.add(peopleFilter1);
            peopleFilters.add(peopleFilter2);
            peopleFilters.add(peopleFilter3);
            peopleFilters.add(peopleFilter4);
            peopleFilters.add(peopleFilter5);
            peopleFilters.add(peopleFilter6);
            peopleFilters.add(peopleFilter7);
            peopleFilters.add(peopleFilter8);
            peopleFilters.add(peopleFilter9);
            peopleFilters.add(peopleFilter10);
            peopleFilters.add(peopleFilter11);
            peopleFilters.add(peopleFilter12);
        }
        return peopleFilters;
    }

    /**
     * Seventeen sky filters in field order; the tint pair lands at indices 9 and 10 and the
     * strength pair at 13 and 14.
     */
    protected List<GpuFilter> getSkyFilters() {
        if (skyFilters.isEmpty()) {
            skyFilters.add(skyFilter1);
            skyFilters.add(skyFilter2);
            skyFilters.add(skyFilter3);
            skyFilters.add(skyFilter4);
            skyFilters.add(skyFilter5);
            skyFilters.add(skyFilter6);
            skyFilters.add(skyFilter7);
            skyFilters.add(skyFilter8);
            skyFilters.add(skyFilter9);
            skyFilters.add(skyFilter10);
            skyFilters.add(skyFilter11);
            skyFilters.add(skyFilter12);
            skyFilters.add(skyFilter13);
            skyFilters.add(skyFilter14);
            skyFilters.add(skyFilter15);
            skyFilters.add(skyFilter16);
            skyFilters.add(skyFilter17);
        }
        return skyFilters;
    }
}
