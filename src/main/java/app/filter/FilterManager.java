/*
 * Turns a selected filter template into a live GPU filter object, reuses objects that already
 * match, and supplies the names, set descriptors and per-tab lists used to choose among them. A
 * template's thumbnail drawable id is the key throughout. createFilterForThumb and
 * createGlitchFilter map that id to a new instance of a concrete filter class and carry over the
 * template's state or intensity. updateOrCreateFilter and updateOrCreateGlitchFilter keep the
 * existing object when it equals the new choice and only push the new values into it. mergeFilters
 * does the same for adjust stacks, updating matching items in place or copying every item into a
 * new AdjustFilter. getFilterSets and getFiltersByTab must agree on tab indexes, and a new
 * thumbnail id needs a branch in both the creation chain and getFilterNameResource.
 */
package app.filter;

import android.content.Context;

import adjust.BasicAdjustItem;
import adjust.BrightnessAdjustItem;
import adjust.ColorBalanceAdjustItem;
import adjust.ColorSeparationAdjustItem;
import adjust.ColorTemperatureAdjustItem;
import adjust.ContrastAdjustItem;
import adjust.EdgeGlowAdjustItem;
import adjust.ExposureAdjustItem;
import adjust.FisheyeAdjustItem;
import adjust.GrainAdjustItem;
import adjust.HueAdjustItem;
import adjust.OffsetAdjustItem;
import adjust.SaturationAdjustItem;
import adjust.ShadowAdjustItem;
import adjust.SharpenAdjustItem;
import adjust.StrengthAdjustItem;
import adjust.TextureAdjustItem;
import adjust.VignetteAdjustItem;

import bw.BwFilter1;
import bw.BwFilter2;
import bw.BwFilter3;
import bw.BwFilter4;
import bw.BwFilter5;
import bw.BwFilter6;
import bw.BwFilter7;
import bw.BwFilter8;
import bw.BwFilter9;

import daily.DailyFilter1;
import daily.DailyFilter2;

import app.filter2.AdoreFilter;
import app.filter2.AmaroFilter;
import app.filter2.ArtFilter1;
import app.filter2.ArtFilter10;
import app.filter2.ArtFilter12;
import app.filter2.ArtFilter13;
import app.filter2.ArtFilter14;
import app.filter2.ArtFilter15;
import app.filter2.ArtFilter16;
import app.filter2.ArtFilter18;
import app.filter2.ArtFilter2;
import app.filter2.ArtFilter4;
import app.filter2.ArtFilter5;
import app.filter2.ArtFilter7;
import app.filter2.ArtFilter8;
import app.filter2.ArtFilter9;
import app.filter2.BleachFilter;
import app.filter2.BlueCrushFilter;
import app.filter2.DailyFilter10;
import app.filter2.DailyFilter11;
import app.filter2.DailyFilter12;
import app.filter2.DailyFilter13;
import app.filter2.DailyFilter14;
import app.filter2.DailyFilter3;
import app.filter2.DailyFilter4;
import app.filter2.DailyFilter5;
import app.filter2.DailyFilter6;
import app.filter2.DailyFilter7;
import app.filter2.DailyFilter8;
import app.filter2.DailyFilter9;
import app.filter2.DownloadFilter3;
import app.filter2.SkyFilter17;
import app.filter2.EarlyBirdFilter;
import app.filter2.FairytaleFilter;
import app.filter2.NaturalFilter17;
import app.filter2.HefeFilter;
import app.filter2.InstantFilter;
import app.filter2.KevinFilter;
import app.filter2.MultiplyBlendFilter;
import app.filter2.NaturalFilter1;
import app.filter2.NaturalFilter12;
import app.filter2.NaturalFilter13;
import app.filter2.NaturalFilter14;
import app.filter2.NaturalFilter15;
import app.filter2.NaturalFilter16;
import app.filter2.NaturalFilter3;
import app.filter2.NaturalFilter5;
import app.filter2.NaturalFilter6;
import app.filter2.PixarFilter;
import app.filter2.PixelizeFilter;
import app.filter2.ProcessFilter;
import app.filter2.PunchFilter;
import app.filter2.SkyFilter16;
import app.filter2.ReliefFilter;
import app.filter2.RiseFilter;
import app.filter2.SketchFilter;
import app.filter2.SkyFilter1;
import app.filter2.SkyFilter12;
import app.filter2.SkyFilter13;
import app.filter2.SkyFilter2;
import app.filter2.SkyFilter3;
import app.filter2.SkyFilter4;
import app.filter2.SkyFilter5;
import app.filter2.SkyFilter7;
import app.filter2.SkyFilter8;
import app.filter2.SkyFilter9;
import app.filter2.SkyStrengthFilter;
import app.filter2.SkyTintFilter;
import app.filter2.NaturalFilter18;
import app.filter2.SutroFilter;
import app.filter2.WaldenFilter;
import app.filter2.WashoutColorFilter;
import app.filter2.WashoutFilter;
import app.filter2.WaveFilter;

import glitch.ArtBlurFilter;
import glitch.GlitchFilter;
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

import filter.AdjustFilter;
import gpufilter.GpuFilter;
import gpu.LutFilter;

import java.util.ArrayList;
import java.util.List;

import model.FilterSet;

import people.PeopleBlurFilter;
import people.PeopleFilter1;
import people.PeopleVignetteFilter;

import photo.editor.background.eraser.R;

/**
 * Adds to the filter fields and per-tab list methods inherited from FilterLibrary the logic that
 * builds, reuses and names filter instances. The static methods work only on their arguments and
 * need no FilterManager object. getPopularFilters and getFiltersByTab read the inherited fields,
 * and getPopularFilters also keeps a cache in this object.
 */
public class FilterManager extends FilterLibrary {
    /**
     * Cache for the popular tab. Only getPopularFilters writes to it, and it fills the list all at
     * once, so inside this class the list holds either nothing or all 54 popular entries. Callers
     * receive this same list object, not a copy, so a change a caller makes to it changes what
     * later calls return.
     */
    private final ArrayList<GpuFilter> filters = new ArrayList<>();

    /**
     * The Context is passed straight to FilterLibrary and no copy is kept here. The static
     * factories below take their own Context argument instead of using this one.
     */
    public FilterManager(Context context) {
        super(context);
    }

    /**
     * Builds a new filter of the concrete class tied to the template's thumbnail id, then copies
     * the template's state into it. The template is only read and is never returned, so the caller
     * gets a separate object even when the template is already a filter of the right class. Glitch
     * thumbnails are not part of this chain; they go through createGlitchFilter.
     */
    private static GpuFilter createFilterForThumb(GpuFilter filter, Context context) {
        GpuFilter createdFilter;
        // The thumbnail id is the only thing used to pick the class. Two templates with the same
        // id always give the same class, whatever the templates' own runtime types are.
        int thumbResId = filter.getThumbResId();
        // The ids are compared as plain ints from top to bottom, and the first equal one wins.
        // Android gives each drawable its own id, so at most one branch can match. The order of
        // branches therefore affects only how many comparisons run, not which filter is built.
        if (thumbResId == R.drawable.filter_thumb_daily1) {
            // daily1 and daily2 use classes from the daily package, while daily3 to daily14 use
            // classes from app.filter2. All fourteen take the Context followed by the thumbnail id
            // they matched on.
            createdFilter = new DailyFilter1(context, R.drawable.filter_thumb_daily1);
        } else if (thumbResId == R.drawable.filter_thumb_daily2) {
            createdFilter = new DailyFilter2(context, R.drawable.filter_thumb_daily2);
        } else if (thumbResId == R.drawable.filter_thumb_daily3) {
            createdFilter = new DailyFilter3(context, R.drawable.filter_thumb_daily3);
        } else if (thumbResId == R.drawable.filter_thumb_daily4) {
            createdFilter = new DailyFilter4(context, R.drawable.filter_thumb_daily4);
        } else if (thumbResId == R.drawable.filter_thumb_daily5) {
            createdFilter = new DailyFilter5(context, R.drawable.filter_thumb_daily5);
        } else if (thumbResId == R.drawable.filter_thumb_daily6) {
            createdFilter = new DailyFilter6(context, R.drawable.filter_thumb_daily6);
        } else if (thumbResId == R.drawable.filter_thumb_daily7) {
            createdFilter = new DailyFilter7(context, R.drawable.filter_thumb_daily7);
        } else if (thumbResId == R.drawable.filter_thumb_daily8) {
            createdFilter = new DailyFilter8(context, R.drawable.filter_thumb_daily8);
        } else if (thumbResId == R.drawable.filter_thumb_daily9) {
            createdFilter = new DailyFilter9(context, R.drawable.filter_thumb_daily9);
        } else if (thumbResId == R.drawable.filter_thumb_daily10) {
            createdFilter = new DailyFilter10(context, R.drawable.filter_thumb_daily10);
        } else if (thumbResId == R.drawable.filter_thumb_daily11) {
            createdFilter = new DailyFilter11(context, R.drawable.filter_thumb_daily11);
        } else if (thumbResId == R.drawable.filter_thumb_daily12) {
            createdFilter = new DailyFilter12(context, R.drawable.filter_thumb_daily12);
        } else if (thumbResId == R.drawable.filter_thumb_daily13) {
            createdFilter = new DailyFilter13(context, R.drawable.filter_thumb_daily13);
        } else if (thumbResId == R.drawable.filter_thumb_daily14) {
            createdFilter = new DailyFilter14(context, R.drawable.filter_thumb_daily14);
        } else if (thumbResId == R.drawable.filter_thumb_people1) {
            // people1 has a dedicated class. people2 to people12 share two parameterised classes,
            // so their look depends only on the arguments passed in each branch.
            createdFilter = new PeopleFilter1(context, R.drawable.filter_thumb_people1);
        } else if (thumbResId == R.drawable.filter_thumb_people2) {
            // people2 and people3 both build PeopleBlurFilter and differ only in the int argument,
            // 5 for people2 and 3 for people3.
            createdFilter = new PeopleBlurFilter(context,5, R.drawable.filter_thumb_people2);
        } else if (thumbResId == R.drawable.filter_thumb_people3) {
            createdFilter = new PeopleBlurFilter(context,3, R.drawable.filter_thumb_people3);
        } else if (thumbResId == R.drawable.filter_thumb_people4) {
            // people4 to people12 all build PeopleVignetteFilter and differ only in the four float
            // arguments. For example, people4 and people5 share 0.33, 0.63 and 0.4 and differ only
            // in the last value, 0.35 against 0.6. people9 is the only one whose first two values
            // are 0 and 0.99. Each branch builds its own instance, so editing one set of numbers
            // changes only that thumbnail's filter.
            createdFilter = new PeopleVignetteFilter(context, 0.33F, 0.63F,0.4F,0.35F, R.drawable.filter_thumb_people4);
        } else if (thumbResId == R.drawable.filter_thumb_people5) {
            createdFilter = new PeopleVignetteFilter(context, 0.33F, 0.63F,0.4F,0.6F, R.drawable.filter_thumb_people5);
        } else if (thumbResId == R.drawable.filter_thumb_people6) {
            createdFilter = new PeopleVignetteFilter(context, 0.33F, 0.63F,0.7F,0.35F, R.drawable.filter_thumb_people6);
        } else if (thumbResId == R.drawable.filter_thumb_people7) {
            createdFilter = new PeopleVignetteFilter(context, 0.33F, 0.63F,0.7F,0.6F, R.drawable.filter_thumb_people7);
        } else if (thumbResId == R.drawable.filter_thumb_people8) {
            createdFilter = new PeopleVignetteFilter(context, 0.33F, 0.3F,0.7F,0.6F, R.drawable.filter_thumb_people8);
        } else if (thumbResId == R.drawable.filter_thumb_people9) {
            createdFilter = new PeopleVignetteFilter(context, 0F, 0.99F,0.7F,0.6F, R.drawable.filter_thumb_people9);
        } else if (thumbResId == R.drawable.filter_thumb_people10) {
            createdFilter = new PeopleVignetteFilter(context, 0.33F, 0.63F,0.4F,0.0F, R.drawable.filter_thumb_people10);
        } else if (thumbResId == R.drawable.filter_thumb_people11) {
            createdFilter = new PeopleVignetteFilter(context, 0.33F, 0.63F,1.0F,0.0F, R.drawable.filter_thumb_people11);
        } else if (thumbResId == R.drawable.filter_thumb_people12) {
            createdFilter = new PeopleVignetteFilter(context, 0.33F, 0.63F,0.4F,1.0F, R.drawable.filter_thumb_people12);
        } else if (thumbResId == R.drawable.filter_thumb_colorful1) {
            // colorful1 to colorful4 blend with a raw resource, blend1 to blend4, and pass 200 as
            // the int argument. colorful5 to colorful18 blend with a drawable gradient and pass
            // 100. The blend source and that int are fixed here per thumbnail and are not read
            // from the template.
            createdFilter = new MultiplyBlendFilter(context, R.raw.blend1,200, R.drawable.filter_thumb_colorful1);
        } else if (thumbResId == R.drawable.filter_thumb_colorful2) {
            createdFilter = new MultiplyBlendFilter(context, R.raw.blend2,200, R.drawable.filter_thumb_colorful2);
        } else if (thumbResId == R.drawable.filter_thumb_colorful3) {
            createdFilter = new MultiplyBlendFilter(context, R.raw.blend3,200, R.drawable.filter_thumb_colorful3);
        } else if (thumbResId == R.drawable.filter_thumb_colorful4) {
            createdFilter = new MultiplyBlendFilter(context, R.raw.blend4,200, R.drawable.filter_thumb_colorful4);
        } else if (thumbResId == R.drawable.filter_thumb_colorful6) {
            // colorful6 is tested before colorful5. colorful6 uses graduient_background1 and
            // colorful5 uses graduient_background0, so the gradients run from 0 for colorful5 to
            // 13 for colorful18. Each test is an exact id match, so swapping the two branches
            // would not change which gradient either id gets.
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background1,100, R.drawable.filter_thumb_colorful6);
        } else if (thumbResId == R.drawable.filter_thumb_colorful5) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background0,100, R.drawable.filter_thumb_colorful5);
        } else if (thumbResId == R.drawable.filter_thumb_colorful7) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background2,100, R.drawable.filter_thumb_colorful7);
        } else if (thumbResId == R.drawable.filter_thumb_colorful8) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background3,100, R.drawable.filter_thumb_colorful8);
        } else if (thumbResId == R.drawable.filter_thumb_colorful9) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background4,100, R.drawable.filter_thumb_colorful9);
        } else if (thumbResId == R.drawable.filter_thumb_colorful10) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background5,100, R.drawable.filter_thumb_colorful10);
        } else if (thumbResId == R.drawable.filter_thumb_colorful11) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background6,100, R.drawable.filter_thumb_colorful11);
        } else if (thumbResId == R.drawable.filter_thumb_colorful12) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background7,100, R.drawable.filter_thumb_colorful12);
        } else if (thumbResId == R.drawable.filter_thumb_colorful13) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background8,100, R.drawable.filter_thumb_colorful13);
        } else if (thumbResId == R.drawable.filter_thumb_colorful14) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background9,100, R.drawable.filter_thumb_colorful14);
        } else if (thumbResId == R.drawable.filter_thumb_colorful15) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background10,100, R.drawable.filter_thumb_colorful15);
        } else if (thumbResId == R.drawable.filter_thumb_colorful16) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background11,100, R.drawable.filter_thumb_colorful16);
        } else if (thumbResId == R.drawable.filter_thumb_colorful17) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background12,100, R.drawable.filter_thumb_colorful17);
        } else if (thumbResId == R.drawable.filter_thumb_colorful18) {
            createdFilter = new MultiplyBlendFilter(context, R.drawable.graduient_background13,100, R.drawable.filter_thumb_colorful18);
        } else if(thumbResId == R.drawable.filter_thumb_natural1) {
            // The natural set mixes numbered and named classes. natural2 builds PixarFilter,
            // natural4 builds AmaroFilter, and natural7 to natural11 build RiseFilter,
            // WaldenFilter, HefeFilter, EarlyBirdFilter and KevinFilter. The class for natural N
            // is therefore not always NaturalFilterN, so check this chain rather than the number
            // when tracing a thumbnail.
            createdFilter = new NaturalFilter1(context,R.drawable.filter_thumb_natural1);
        } else if(thumbResId == R.drawable.filter_thumb_natural2){
            createdFilter = new PixarFilter(context,R.drawable.filter_thumb_natural2);
        } else if(thumbResId == R.drawable.filter_thumb_natural3){
            createdFilter = new NaturalFilter3(context,R.drawable.filter_thumb_natural3);
        } else if(thumbResId == R.drawable.filter_thumb_natural4){
            createdFilter = new AmaroFilter(context,R.drawable.filter_thumb_natural4);
        } else if(thumbResId == R.drawable.filter_thumb_natural5){
            createdFilter = new NaturalFilter5(context,R.drawable.filter_thumb_natural5);
        } else if(thumbResId == R.drawable.filter_thumb_natural6){
            createdFilter = new NaturalFilter6(context,R.drawable.filter_thumb_natural6);
        } else if(thumbResId == R.drawable.filter_thumb_natural7){
            createdFilter = new RiseFilter(context,R.drawable.filter_thumb_natural7);
        } else if(thumbResId == R.drawable.filter_thumb_natural8){
            createdFilter = new WaldenFilter(context,R.drawable.filter_thumb_natural8);
        } else if(thumbResId == R.drawable.filter_thumb_natural9){
            createdFilter = new HefeFilter(context,R.drawable.filter_thumb_natural9);
        } else if(thumbResId == R.drawable.filter_thumb_natural10){
            createdFilter = new EarlyBirdFilter(context,R.drawable.filter_thumb_natural10);
        } else if(thumbResId == R.drawable.filter_thumb_natural11){
            createdFilter = new KevinFilter(context,R.drawable.filter_thumb_natural11);
        } else if(thumbResId == R.drawable.filter_thumb_natural12){
            createdFilter = new NaturalFilter12(context,R.drawable.filter_thumb_natural12);
        } else if(thumbResId == R.drawable.filter_thumb_natural13){
            createdFilter = new NaturalFilter13(context,R.drawable.filter_thumb_natural13);
        } else if(thumbResId == R.drawable.filter_thumb_natural14){
            createdFilter = new NaturalFilter14(context,R.drawable.filter_thumb_natural14);
        } else if(thumbResId == R.drawable.filter_thumb_natural15){
            createdFilter = new NaturalFilter15(context,R.drawable.filter_thumb_natural15);
        } else if(thumbResId == R.drawable.filter_thumb_natural16){
            createdFilter = new NaturalFilter16(context,R.drawable.filter_thumb_natural16);
        } else if(thumbResId == R.drawable.filter_thumb_natural17){
            createdFilter = new NaturalFilter17(context,R.drawable.filter_thumb_natural17);
        } else if(thumbResId == R.drawable.filter_thumb_natural18){
            createdFilter = new NaturalFilter18(context,R.drawable.filter_thumb_natural18);
        } else if (thumbResId == R.drawable.filter_thumb_food1) {
            // All food and movie thumbnails build LutFilter. Its constructor takes the raw lookup
            // resource first and the Context second, the reverse of the other constructors here.
            // For example, a template whose id is filter_thumb_food3 becomes new
            // LutFilter(R.raw.lut_food3, context, filter_thumb_food3) and then receives the
            // template's state. Adding a food or movie entry needs only a new raw resource and a
            // branch here.
            createdFilter = new LutFilter(R.raw.lut_food1, context, R.drawable.filter_thumb_food1);
        } else if (thumbResId == R.drawable.filter_thumb_food2) {
            createdFilter = new LutFilter(R.raw.lut_food2, context, R.drawable.filter_thumb_food2);
        } else if (thumbResId == R.drawable.filter_thumb_food3) {
            createdFilter = new LutFilter(R.raw.lut_food3, context, R.drawable.filter_thumb_food3);
        } else if (thumbResId == R.drawable.filter_thumb_food4) {
            createdFilter = new LutFilter(R.raw.lut_food4, context, R.drawable.filter_thumb_food4);
        } else if (thumbResId == R.drawable.filter_thumb_food5) {
            createdFilter = new LutFilter(R.raw.lut_food5, context, R.drawable.filter_thumb_food5);
        } else if (thumbResId == R.drawable.filter_thumb_food6) {
            createdFilter = new LutFilter(R.raw.lut_food6, context, R.drawable.filter_thumb_food6);
        } else if (thumbResId == R.drawable.filter_thumb_food7) {
            createdFilter = new LutFilter(R.raw.lut_food7, context, R.drawable.filter_thumb_food7);
        } else if (thumbResId == R.drawable.filter_thumb_food8) {
            createdFilter = new LutFilter(R.raw.lut_food8, context, R.drawable.filter_thumb_food8);
        } else if (thumbResId == R.drawable.filter_thumb_food9) {
            createdFilter = new LutFilter(R.raw.lut_food9, context, R.drawable.filter_thumb_food9);
        } else if (thumbResId == R.drawable.filter_thumb_food10) {
            createdFilter = new LutFilter(R.raw.lut_food10, context, R.drawable.filter_thumb_food10);
        } else if (thumbResId == R.drawable.filter_thumb_food11) {
            createdFilter = new LutFilter(R.raw.lut_food11, context, R.drawable.filter_thumb_food11);
        } else if (thumbResId == R.drawable.filter_thumb_food12) {
            createdFilter = new LutFilter(R.raw.lut_food12, context, R.drawable.filter_thumb_food12);
        } else if (thumbResId == R.drawable.filter_thumb_food13) {
            createdFilter = new LutFilter(R.raw.lut_food13, context, R.drawable.filter_thumb_food13);
        } else if (thumbResId == R.drawable.filter_thumb_food14) {
            createdFilter = new LutFilter(R.raw.lut_food14, context, R.drawable.filter_thumb_food14);
        } else if (thumbResId == R.drawable.filter_thumb_food15) {
            createdFilter = new LutFilter(R.raw.lut_food15, context, R.drawable.filter_thumb_food15);
        } else if (thumbResId == R.drawable.filter_thumb_food16) {
            createdFilter = new LutFilter(R.raw.lut_food16, context, R.drawable.filter_thumb_food16);
        } else if (thumbResId == R.drawable.filter_thumb_movie1) {
            createdFilter = new LutFilter(R.raw.lut_movie1, context, R.drawable.filter_thumb_movie1);
        } else if (thumbResId == R.drawable.filter_thumb_movie2) {
            createdFilter = new LutFilter(R.raw.lut_movie2, context, R.drawable.filter_thumb_movie2);
        } else if (thumbResId == R.drawable.filter_thumb_movie3) {
            createdFilter = new LutFilter(R.raw.lut_movie3, context, R.drawable.filter_thumb_movie3);
        } else if (thumbResId == R.drawable.filter_thumb_movie4) {
            createdFilter = new LutFilter(R.raw.lut_movie4, context, R.drawable.filter_thumb_movie4);
        } else if (thumbResId == R.drawable.filter_thumb_movie5) {
            createdFilter = new LutFilter(R.raw.lut_movie5, context, R.drawable.filter_thumb_movie5);
        } else if (thumbResId == R.drawable.filter_thumb_movie6) {
            createdFilter = new LutFilter(R.raw.lut_movie6, context, R.drawable.filter_thumb_movie6);
        } else if (thumbResId == R.drawable.filter_thumb_movie7) {
            createdFilter = new LutFilter(R.raw.lut_movie7, context, R.drawable.filter_thumb_movie7);
        } else if (thumbResId == R.drawable.filter_thumb_movie8) {
            createdFilter = new LutFilter(R.raw.lut_movie8, context, R.drawable.filter_thumb_movie8);
        } else if (thumbResId == R.drawable.filter_thumb_movie9) {
            createdFilter = new LutFilter(R.raw.lut_movie9, context, R.drawable.filter_thumb_movie9);
        } else if (thumbResId == R.drawable.filter_thumb_movie10) {
            createdFilter = new LutFilter(R.raw.lut_movie10, context, R.drawable.filter_thumb_movie10);
        } else if (thumbResId == R.drawable.filter_thumb_movie11) {
            createdFilter = new LutFilter(R.raw.lut_movie11, context, R.drawable.filter_thumb_movie11);
        } else if (thumbResId == R.drawable.filter_thumb_movie12) {
            createdFilter = new LutFilter(R.raw.lut_movie12, context, R.drawable.filter_thumb_movie12);
        } else if (thumbResId == R.drawable.filter_thumb_movie13) {
            createdFilter = new LutFilter(R.raw.lut_movie13, context, R.drawable.filter_thumb_movie13);
        } else if (thumbResId == R.drawable.filter_thumb_movie14) {
            createdFilter = new LutFilter(R.raw.lut_movie14, context, R.drawable.filter_thumb_movie14);
        } else if(thumbResId == R.drawable.filter_thumb_art1){
            // The art entries also mix numbered and named classes. art3 is ReliefFilter, art6 is
            // PixelizeFilter, art11 is WaveFilter and art17 is SketchFilter; the rest are
            // ArtFilterN with the matching number.
            createdFilter = new ArtFilter1(context, R.drawable.filter_thumb_art1);
        } else if(thumbResId == R.drawable.filter_thumb_art2){
            createdFilter = new ArtFilter2(context, R.drawable.filter_thumb_art2);
        } else if(thumbResId == R.drawable.filter_thumb_art3){
            createdFilter = new ReliefFilter(context, R.drawable.filter_thumb_art3);
        } else if(thumbResId == R.drawable.filter_thumb_art4){
            createdFilter = new ArtFilter4(context, R.drawable.filter_thumb_art4);
        } else if(thumbResId == R.drawable.filter_thumb_art5){
            createdFilter = new ArtFilter5(context, R.drawable.filter_thumb_art5);
        } else if(thumbResId == R.drawable.filter_thumb_art6){
            createdFilter = new PixelizeFilter(context, R.drawable.filter_thumb_art6);
        } else if(thumbResId == R.drawable.filter_thumb_art7){
            createdFilter = new ArtFilter7(context, R.drawable.filter_thumb_art7);
        } else if(thumbResId == R.drawable.filter_thumb_art8){
            createdFilter = new ArtFilter8(context, R.drawable.filter_thumb_art8);
        } else if(thumbResId == R.drawable.filter_thumb_art9){
            createdFilter = new ArtFilter9(context, R.drawable.filter_thumb_art9);
        } else if(thumbResId == R.drawable.filter_thumb_art10){
            createdFilter = new ArtFilter10(context, R.drawable.filter_thumb_art10);
        } else if(thumbResId == R.drawable.filter_thumb_art11){
            createdFilter = new WaveFilter(context, R.drawable.filter_thumb_art11);
        } else if(thumbResId == R.drawable.filter_thumb_art12){
            createdFilter = new ArtFilter12(context, R.drawable.filter_thumb_art12);
        } else if(thumbResId == R.drawable.filter_thumb_art13){
            createdFilter = new ArtFilter13(context, R.drawable.filter_thumb_art13);
        } else if(thumbResId == R.drawable.filter_thumb_art14){
            createdFilter = new ArtFilter14(context, R.drawable.filter_thumb_art14);
        } else if(thumbResId == R.drawable.filter_thumb_art15){
            createdFilter = new ArtFilter15(context, R.drawable.filter_thumb_art15);
        } else if(thumbResId == R.drawable.filter_thumb_art16){
            createdFilter = new ArtFilter16(context, R.drawable.filter_thumb_art16);
        } else if(thumbResId == R.drawable.filter_thumb_art17){
            createdFilter = new SketchFilter(context, R.drawable.filter_thumb_art17);
        } else if(thumbResId == R.drawable.filter_thumb_art18){
            // ArtFilter18 is the only constructor in this chain that takes no Context, just the
            // thumbnail id.
            createdFilter = new ArtFilter18(R.drawable.filter_thumb_art18);
        } else if(thumbResId == R.drawable.filter_thumb_bw1){
            // bw1 to bw9 map one to one onto BwFilter1 to BwFilter9, each taking the Context and
            // its thumbnail id.
            createdFilter = new BwFilter1(context, R.drawable.filter_thumb_bw1);
        } else if(thumbResId == R.drawable.filter_thumb_bw2){
            createdFilter = new BwFilter2(context, R.drawable.filter_thumb_bw2);
        } else if(thumbResId == R.drawable.filter_thumb_bw3){
            createdFilter = new BwFilter3(context, R.drawable.filter_thumb_bw3);
        } else if(thumbResId == R.drawable.filter_thumb_bw4){
            createdFilter = new BwFilter4(context, R.drawable.filter_thumb_bw4);
        } else if(thumbResId == R.drawable.filter_thumb_bw5){
            createdFilter = new BwFilter5(context, R.drawable.filter_thumb_bw5);
        } else if(thumbResId == R.drawable.filter_thumb_bw6){
            createdFilter = new BwFilter6(context, R.drawable.filter_thumb_bw6);
        } else if(thumbResId == R.drawable.filter_thumb_bw7){
            createdFilter = new BwFilter7(context, R.drawable.filter_thumb_bw7);
        } else if(thumbResId == R.drawable.filter_thumb_bw8){
            createdFilter = new BwFilter8(context, R.drawable.filter_thumb_bw8);
        } else if(thumbResId == R.drawable.filter_thumb_bw9){
            createdFilter = new BwFilter9(context, R.drawable.filter_thumb_bw9);
        } else if(thumbResId == R.drawable.filter_thumb_sky1){
            // In the sky set, sky6 builds SutroFilter and sky10, sky11, sky14 and sky15 use shared
            // parameterised classes. The remaining sky ids build SkyFilterN with the same number.
            createdFilter = new SkyFilter1(context, R.drawable.filter_thumb_sky1);
        } else if(thumbResId == R.drawable.filter_thumb_sky2){
            createdFilter = new SkyFilter2(context, R.drawable.filter_thumb_sky2);
        } else if(thumbResId == R.drawable.filter_thumb_sky3){
            createdFilter = new SkyFilter3(context, R.drawable.filter_thumb_sky3);
        } else if(thumbResId == R.drawable.filter_thumb_sky4){
            createdFilter = new SkyFilter4(context, R.drawable.filter_thumb_sky4);
        } else if(thumbResId == R.drawable.filter_thumb_sky5){
            createdFilter = new SkyFilter5(context, R.drawable.filter_thumb_sky5);
        } else if(thumbResId == R.drawable.filter_thumb_sky6){
            createdFilter = new SutroFilter(context, R.drawable.filter_thumb_sky6);
        } else if(thumbResId == R.drawable.filter_thumb_sky7){
            createdFilter = new SkyFilter7(context, R.drawable.filter_thumb_sky7);
        } else if(thumbResId == R.drawable.filter_thumb_sky8){
            createdFilter = new SkyFilter8(context, R.drawable.filter_thumb_sky8);
        } else if(thumbResId == R.drawable.filter_thumb_sky9){
            createdFilter = new SkyFilter9(context, R.drawable.filter_thumb_sky9);
        } else if(thumbResId == R.drawable.filter_thumb_sky10){
            // sky10 and sky11 share SkyTintFilter and differ only in the float, 0.85098 against
            // 0.1. sky14 and sky15 share SkyStrengthFilter with 0.15 against 0.8. Changing one of
            // these literals affects only its own thumbnail.
            createdFilter = new SkyTintFilter(context, 0.85098F, R.drawable.filter_thumb_sky10);
        } else if(thumbResId == R.drawable.filter_thumb_sky11){
            createdFilter = new SkyTintFilter(context, 0.1F, R.drawable.filter_thumb_sky11);
        } else if(thumbResId == R.drawable.filter_thumb_sky12){
            createdFilter = new SkyFilter12(context, R.drawable.filter_thumb_sky12);
        } else if(thumbResId == R.drawable.filter_thumb_sky13){
            createdFilter = new SkyFilter13(context, R.drawable.filter_thumb_sky13);
        } else if(thumbResId == R.drawable.filter_thumb_sky14){
            createdFilter = new SkyStrengthFilter(context, 0.15f, R.drawable.filter_thumb_sky14);
        } else if(thumbResId == R.drawable.filter_thumb_sky15){
            createdFilter = new SkyStrengthFilter(context, 0.8f, R.drawable.filter_thumb_sky15);
        } else if(thumbResId == R.drawable.filter_thumb_sky16){
            createdFilter = new SkyFilter16(context, R.drawable.filter_thumb_sky16);
        } else if(thumbResId == R.drawable.filter_thumb_sky17){
            createdFilter = new SkyFilter17(context, R.drawable.filter_thumb_sky17);
        } else if(thumbResId == R.drawable.filter_thumb_download1){
            // Each download thumbnail has its own class. Only download3 uses a numbered class
            // name, DownloadFilter3; the other nine use named classes.
            createdFilter = new AdoreFilter(context, R.drawable.filter_thumb_download1);
        } else if(thumbResId == R.drawable.filter_thumb_download2){
            createdFilter = new FairytaleFilter(context, R.drawable.filter_thumb_download2);
        } else if(thumbResId == R.drawable.filter_thumb_download3){
            createdFilter = new DownloadFilter3(context, R.drawable.filter_thumb_download3);
        } else if(thumbResId == R.drawable.filter_thumb_download4){
            createdFilter = new WashoutFilter(context, R.drawable.filter_thumb_download4);
        } else if(thumbResId == R.drawable.filter_thumb_download5){
            createdFilter = new WashoutColorFilter(context, R.drawable.filter_thumb_download5);
        } else if(thumbResId == R.drawable.filter_thumb_download6){
            createdFilter = new BleachFilter(context, R.drawable.filter_thumb_download6);
        } else if(thumbResId == R.drawable.filter_thumb_download7){
            createdFilter = new BlueCrushFilter(context, R.drawable.filter_thumb_download7);
        } else if(thumbResId == R.drawable.filter_thumb_download8){
            createdFilter = new InstantFilter(context, R.drawable.filter_thumb_download8);
        } else if(thumbResId == R.drawable.filter_thumb_download9){
            createdFilter = new ProcessFilter(context, R.drawable.filter_thumb_download9);
        } else if(thumbResId == R.drawable.filter_thumb_download10){
            createdFilter = new PunchFilter(context, R.drawable.filter_thumb_download10);
        } else {
            // Any id not matched above gets a plain GpuFilter. That includes every glitch
            // thumbnail, the set-level thumbnails and the none icon. The result is therefore never
            // null, and an unknown id does not raise an exception here.
            createdFilter = new GpuFilter();
        }
        // The state is copied after the branch so that every path, the fallback included, starts
        // from the template's state. Without this step, the new object would keep whatever state
        // its constructor left, and the chosen filter would lose any setting the template carried.
        createdFilter.setState(filter.getState());
        return createdFilter;
    }

    /**
     * Makes a fresh instance of an adjust item's type and carries over its one tunable value, the
     * strength or the offset. The copy can then be changed without touching the source. Only the
     * sixteen types tested below are recognised, and mergeFilters is the only caller.
     */
    private static GpuFilter copyFilter(GpuFilter currentFilter, Context context) {
        // Stays null when the source is none of the listed types.
        GpuFilter newFilter = null;

        // An instanceof test also accepts subclasses, and the first match wins. If one listed type
        // extends another, the subtype must be tested earlier, or its copy would be built as the
        // parent type and lose its own behaviour.
        if (currentFilter instanceof BrightnessAdjustItem) {
            newFilter = new BrightnessAdjustItem();
        } else if (currentFilter instanceof ExposureAdjustItem) {
            newFilter = new ExposureAdjustItem();
        } else if (currentFilter instanceof HueAdjustItem) {
            newFilter = new HueAdjustItem();
        } else if (currentFilter instanceof SaturationAdjustItem) {
            newFilter = new SaturationAdjustItem();
        } else if (currentFilter instanceof ShadowAdjustItem) {
            newFilter = new ShadowAdjustItem();
        } else if (currentFilter instanceof SharpenAdjustItem) {
            newFilter = new SharpenAdjustItem();
        } else if (currentFilter instanceof ColorTemperatureAdjustItem) {
            newFilter = new ColorTemperatureAdjustItem();
        } else if (currentFilter instanceof VignetteAdjustItem) {
            newFilter = new VignetteAdjustItem();
        } else if (currentFilter instanceof BasicAdjustItem) {
            // BasicAdjustItem is tested after eight other types. Any of those eight that extends
            // it has already matched above and so is copied as its own type.
            newFilter = new BasicAdjustItem();
        } else if (currentFilter instanceof TextureAdjustItem) {
            // Texture, colour balance, grain, colour separation and edge glow items take the
            // Context in their constructors; the other eleven types are built without it.
            newFilter = new TextureAdjustItem(context);
        } else if (currentFilter instanceof ContrastAdjustItem) {
            newFilter = new ContrastAdjustItem();
        } else if (currentFilter instanceof ColorBalanceAdjustItem) {
            newFilter = new ColorBalanceAdjustItem(context);
        } else if (currentFilter instanceof GrainAdjustItem) {
            newFilter = new GrainAdjustItem(context);
        // The adjust page's fisheye, colour separation and edge glow items are copied too, so
        // their strength can be set on the copy.
        } else if (currentFilter instanceof FisheyeAdjustItem) {
            newFilter = new FisheyeAdjustItem();
        } else if (currentFilter instanceof ColorSeparationAdjustItem) {
            newFilter = new ColorSeparationAdjustItem(context);
        } else if (currentFilter instanceof EdgeGlowAdjustItem) {
            newFilter = new EdgeGlowAdjustItem(context);
        }
        // The value copy tests the source, not the copy. Strength is checked first, so an item
        // that is both a strength item and an offset item only has its strength copied. The cast
        // of newFilter assumes the branch above built the same kind of item as the source.
        if (currentFilter instanceof StrengthAdjustItem) {
            ((StrengthAdjustItem)newFilter).setStrength(((StrengthAdjustItem)currentFilter).getStrength());
        }else if (currentFilter instanceof OffsetAdjustItem){
            ((OffsetAdjustItem)newFilter).setOffset(((OffsetAdjustItem)currentFilter).getOffset());
        }
        // The copy carries only the strength or offset. Any other setting the source holds stays
        // at whatever the new object's constructor set.
        return newFilter;
    }

    /**
     * Applies the values of newFilter's adjust items to the current adjust stack. With an existing
     * stack, that stack object is updated and returned, so anything holding it sees the new values
     * at once. With no stack, a new AdjustFilter is built from copies of newFilter's items.
     * newFilter must be non-null in both cases, because its item list is read either way.
     */
    public static GpuFilter mergeFilters(AdjustFilter currentFilter, AdjustFilter newFilter, Context context) {
        List<GpuFilter> mergedFilters;
        if (null != currentFilter) {
            // The stack's own list is walked, not a copy, so the updates below change the items
            // currently inside currentFilter.
            mergedFilters = currentFilter.getFilters();
            for (GpuFilter mergedFilter : mergedFilters) {
                // Every existing item is compared with every new item, so the work grows with the
                // product of the two list sizes, and each match copies one value. Items in
                // newFilter with no equal item in the stack are not added. For example, take a
                // stack with an equal brightness item at 10, and a new filter with brightness at
                // 40 plus a contrast item the stack lacks. The stack ends with brightness at 40
                // and still has no contrast item.
                for (GpuFilter newFilterItem : newFilter.getFilters()) {
                    if (mergedFilter.equals(newFilterItem)) {
                        // The type is tested on the existing item, and the same cast is then
                        // applied to the new item. This relies on equal items being the same kind.
                        // As in copyFilter, strength takes priority over offset.
                        if (mergedFilter instanceof StrengthAdjustItem) {
                            ((StrengthAdjustItem) (mergedFilter)).setStrength(((StrengthAdjustItem) newFilterItem).getStrength());
                        }else if (mergedFilter instanceof OffsetAdjustItem){
                            ((OffsetAdjustItem) (mergedFilter)).setOffset(((OffsetAdjustItem) newFilterItem).getOffset());
                        }
                    }
                }
            }
            // Returning the same object means no new filter or stack is created when only values
            // change.
            return currentFilter;
        }else {
            // No stack exists yet. Each item is copied rather than shared, so the new stack's
            // items and newFilter's items are distinct objects.
            mergedFilters = new ArrayList<>();
            List<GpuFilter> filters = newFilter.getFilters();
            for (GpuFilter filter : filters) {
                mergedFilters.add(copyFilter(filter, context));
            }
            // The AdjustFilter receives the finished list of copies in its constructor, in the
            // same order as newFilter's items.
            currentFilter = new AdjustFilter(mergedFilters);
        }

        return currentFilter;
    }

    /**
     * Reuses currentFilter when it equals newFilter and pushes newFilter's state into it.
     * Otherwise it builds a fresh instance through createFilterForThumb. A null currentFilter
     * always leads to creation. When a new instance is returned, the old one is not changed here,
     * and the caller decides what happens to it.
     */
    public static GpuFilter updateOrCreateFilter(GpuFilter currentFilter, GpuFilter newFilter, Context context){
        // The null check comes first, so equals is never called on a missing filter. What counts
        // as equal is decided by equals in GpuFilter and its subclasses.
        if (currentFilter != null && currentFilter.equals(newFilter)){
            // Only the state is refreshed. The object keeps its identity, so every holder of
            // currentFilter sees the new state without swapping references.
            currentFilter.setState(newFilter.getState());
            return currentFilter;
        }else{
            // newFilter serves only as a template here. The returned object is always a new
            // instance and is never newFilter itself.
            return createFilterForThumb(newFilter, context);
        }
    }

    /**
     * The glitch counterpart of createFilterForThumb. It maps each of the twelve glitch thumbnail
     * ids to its class; pixel_4 builds ArtBlurFilter from the glitch package rather than a
     * numbered pixel class. Any other id gives a plain GpuFilter, so the result is never null.
     */
    private static GpuFilter createGlitchFilter(GpuFilter filter, Context context) {
        GpuFilter createdFilter;
        // The same id-only selection as the main factory: the template's runtime type plays no
        // part in choosing the class.
        int thumbResId = filter.getThumbResId();
        if (thumbResId == R.drawable.filter_thumb_glitch_rgb) {
            createdFilter = new GlitchRgbFilter(context, R.drawable.filter_thumb_glitch_rgb);
        } else if (thumbResId == R.drawable.filter_thumb_glitch_rb) {
            createdFilter = new GlitchRbFilter(context, R.drawable.filter_thumb_glitch_rb);
        } else if (thumbResId == R.drawable.filter_thumb_glitch_gb) {
            createdFilter = new GlitchGbFilter(context, R.drawable.filter_thumb_glitch_gb);
        } else if (thumbResId == R.drawable.filter_thumb_glitch_rg) {
            createdFilter = new GlitchRgFilter(context, R.drawable.filter_thumb_glitch_rg);
        } else if (thumbResId == R.drawable.filter_thumb_glitch_swirl_1) {
            createdFilter = new GlitchSwirl1Filter(context, R.drawable.filter_thumb_glitch_swirl_1);
        } else if (thumbResId == R.drawable.filter_thumb_glitch_swirl_2) {
            createdFilter = new GlitchSwirl2Filter(context, R.drawable.filter_thumb_glitch_swirl_2);
        } else if(thumbResId == R.drawable.filter_thumb_glitch_soul){
            createdFilter = new GlitchSoulFilter(context, R.drawable.filter_thumb_glitch_soul);
        } else if(thumbResId == R.drawable.filter_thumb_glitch_shake){
            createdFilter = new GlitchShakeFilter(context, R.drawable.filter_thumb_glitch_shake);
        } else if(thumbResId == R.drawable.filter_thumb_glitch_pixel_1){
            createdFilter = new GlitchPixel1Filter(context, R.drawable.filter_thumb_glitch_pixel_1);
        } else if(thumbResId == R.drawable.filter_thumb_glitch_pixel_2){
            createdFilter = new GlitchPixel2Filter(context, R.drawable.filter_thumb_glitch_pixel_2);
        } else if(thumbResId == R.drawable.filter_thumb_glitch_pixel_3){
            createdFilter = new GlitchPixel3Filter(context, R.drawable.filter_thumb_glitch_pixel_3);
        } else if(thumbResId == R.drawable.filter_thumb_glitch_pixel_4){
            createdFilter = new ArtBlurFilter(context, R.drawable.filter_thumb_glitch_pixel_4);
        } else {
            createdFilter = new GpuFilter();
        }
        // This branch tests the new object. A GlitchFilter gets the template's intensity instead
        // of its state. The cast of the template relies on a template that carries a glitch
        // thumbnail id being a GlitchFilter itself. Anything that is not a GlitchFilter, the
        // fallback included, receives the template's state instead.
        if (createdFilter instanceof GlitchFilter){
            ((GlitchFilter)createdFilter).setIntensity(((GlitchFilter)filter).getIntensity());
        }else {
            createdFilter.setState(filter.getState());
        }
        return createdFilter;
    }

    /**
     * Applies the same reuse rule as updateOrCreateFilter to the glitch slot. An equal existing
     * filter is updated in place and returned; anything else, including a null mGlitchFilter, is
     * built anew by createGlitchFilter.
     */
    public static GpuFilter updateOrCreateGlitchFilter(GpuFilter mGlitchFilter, GpuFilter filter, Context context) {
        if (mGlitchFilter != null && mGlitchFilter.equals(filter)){
            // Unlike createGlitchFilter, this test looks at the incoming filter rather than the
            // kept one and then casts the kept one. It therefore depends on equal filters being
            // the same class. GlitchFilters get only their intensity refreshed; other filters get
            // their state.
            if (filter instanceof GlitchFilter){
                ((GlitchFilter)mGlitchFilter).setIntensity(((GlitchFilter)filter).getIntensity());
            }else {
                mGlitchFilter.setState(filter.getState());
            }
            // The kept object is returned unchanged in identity, so reselecting the same glitch
            // effect does not rebuild it.
            return mGlitchFilter;
        }else{
            return createGlitchFilter(filter, context);
        }
    }

    /**
     * On first use, fills the cached list with 54 filters taken from inherited fields. The order
     * of the add calls is the order of the returned list. Later calls return the same list without
     * rebuilding it. If a caller empties the list, the next call fills it again from the fields.
     */
    private List<GpuFilter> getPopularFilters() {
        if (filters.isEmpty()){
            // The entries are the inherited instances themselves; no copies are made here. The
            // list mixes every category except colorful and bw, for example people1 first, then
            // daily, download, art, food, movie, sky and natural entries.
            filters.add(peopleFilter1);
            filters.add(dailyFilter1);
            filters.add(dailyFilter3);
            filters.add(downloadFilter3);
            filters.add(dailyFilter13);
            filters.add(dailyFilter6);
            filters.add(artFilter5);
            filters.add(dailyFilter7);
            filters.add(dailyFilter8);
            filters.add(dailyFilter9);
            filters.add(foodFilter10);
            filters.add(dailyFilter10);
            filters.add(dailyFilter11);
            filters.add(movieFilter1);
            filters.add(skyFilter11);
            filters.add(skyFilter13);
            filters.add(skyFilter17);
            filters.add(skyFilter15);
            filters.add(naturalFilter13);
            filters.add(downloadFilter2);
            filters.add(dailyFilter14);
            filters.add(foodFilter4);
            filters.add(foodFilter2);
            filters.add(foodFilter6);
            filters.add(downloadFilter7);
            filters.add(dailyFilter5);
            filters.add(movieFilter2);
            filters.add(artFilter6);
            filters.add(artFilter2);
            filters.add(artFilter1);
            filters.add(movieFilter14);
            filters.add(naturalFilter15);
            filters.add(naturalFilter18);
            filters.add(movieFilter7);
            filters.add(movieFilter4);
            filters.add(artFilter4);
            filters.add(artFilter3);
            filters.add(movieFilter12);
            filters.add(movieFilter10);
            filters.add(movieFilter5);
            filters.add(movieFilter3);
            filters.add(movieFilter9);
            filters.add(movieFilter11);
            filters.add(movieFilter13);
            // The ten natural entries at the end, natural1 to natural10, are added in numeric
            // order, unlike the mixed order above.
            filters.add(naturalFilter1);
            filters.add(naturalFilter2);
            filters.add(naturalFilter3);
            filters.add(naturalFilter4);
            filters.add(naturalFilter5);
            filters.add(naturalFilter6);
            filters.add(naturalFilter7);
            filters.add(naturalFilter8);
            filters.add(naturalFilter9);
            filters.add(naturalFilter10);
        }
        // Returns the cached object itself, even when it was filled during an earlier call.
        return filters;
    }

    /**
     * Maps a thumbnail id to the string resource for the filter's name. It covers the same 146
     * thumbnail ids as createFilterForThumb. For example, filter_thumb_natural2 gives
     * R.string.filter_name_pixar and filter_thumb_sky6 gives R.string.filter_name_sutro. It is an
     * instance method but reads no instance state.
     */
    public int getFilterNameResource(int thumbResId) {
        // As in the factory, ids are compared top to bottom with the first match winning. Since
        // each id is distinct, the order only affects cost.
        if (thumbResId == R.drawable.filter_thumb_daily1) {
            return R.string.filter_name_story;
        } else if (thumbResId == R.drawable.filter_thumb_daily2) {
            return R.string.filter_name_warm;
        } else if (thumbResId == R.drawable.filter_thumb_daily3) {
            return R.string.filter_name_nostalgia;
        } else if (thumbResId == R.drawable.filter_thumb_daily4) {
            return R.string.filter_name_yellow;
        } else if (thumbResId == R.drawable.filter_thumb_daily5) {
            return R.string.filter_name_n1997;
        } else if (thumbResId == R.drawable.filter_thumb_daily6) {
            return R.string.filter_name_glow;
        } else if (thumbResId == R.drawable.filter_thumb_daily7) {
            return R.string.filter_name_skinwhiten;
        } else if (thumbResId == R.drawable.filter_thumb_daily8) {
            return R.string.filter_name_sunrise;
        } else if (thumbResId == R.drawable.filter_thumb_daily9) {
            return R.string.filter_name_sunset;
        } else if (thumbResId == R.drawable.filter_thumb_daily10) {
            return R.string.filter_name_romance;
        } else if (thumbResId == R.drawable.filter_thumb_daily11) {
            return R.string.filter_name_nashville;
        } else if (thumbResId == R.drawable.filter_thumb_daily12) {
            return R.string.filter_name_lomo;
        } else if (thumbResId == R.drawable.filter_thumb_daily13) {
            return R.string.filter_name_spring;
        } else if (thumbResId == R.drawable.filter_thumb_daily14) {
            return R.string.filter_name_hudson;
        } else if (thumbResId == R.drawable.filter_thumb_people1) {
            // people1 returns R.string.filter_beauty, the one name here whose resource lacks the
            // filter_name_ prefix.
            return R.string.filter_beauty;
        } else if (thumbResId == R.drawable.filter_thumb_people2) {
            return R.string.filter_name_depth;
        } else if (thumbResId == R.drawable.filter_thumb_people3) {
            return R.string.filter_name_pure;
        } else if (thumbResId == R.drawable.filter_thumb_people4) {
            return R.string.filter_name_whiten;
        } else if (thumbResId == R.drawable.filter_thumb_people5) {
            return R.string.filter_name_pink;
        } else if (thumbResId == R.drawable.filter_thumb_people6) {
            return R.string.filter_name_cherry;
        } else if (thumbResId == R.drawable.filter_thumb_people7) {
            return R.string.filter_name_sugar;
        } else if (thumbResId == R.drawable.filter_thumb_people8) {
            return R.string.filter_name_refreshing;
        } else if (thumbResId == R.drawable.filter_thumb_people9) {
            return R.string.filter_name_rosy;
        } else if (thumbResId == R.drawable.filter_thumb_people10) {
            return R.string.filter_name_gleam;
        } else if (thumbResId == R.drawable.filter_thumb_people11) {
            return R.string.filter_name_clean;
        } else if (thumbResId == R.drawable.filter_thumb_people12) {
            return R.string.filter_name_ruddy;
        } else if (thumbResId == R.drawable.filter_thumb_colorful1) {
            return R.string.filter_name_violet;
        } else if (thumbResId == R.drawable.filter_thumb_colorful2) {
            return R.string.filter_name_orange;
        } else if (thumbResId == R.drawable.filter_thumb_colorful3) {
            return R.string.filter_name_light_brown;
        } else if (thumbResId == R.drawable.filter_thumb_colorful4) {
            return R.string.filter_name_light_wood;
        } else if (thumbResId == R.drawable.filter_thumb_colorful5) {
            return R.string.filter_name_light_red;
        } else if (thumbResId == R.drawable.filter_thumb_colorful6) {
            return R.string.filter_name_lime1;
        } else if (thumbResId == R.drawable.filter_thumb_colorful7) {
            return R.string.filter_name_cranberry;
        } else if (thumbResId == R.drawable.filter_thumb_colorful8) {
            return R.string.filter_name_gold_orange;
        } else if (thumbResId == R.drawable.filter_thumb_colorful9) {
            return R.string.filter_name_wood_color;
        } else if (thumbResId == R.drawable.filter_thumb_colorful10) {
            return R.string.filter_name_fire_brick;
        } else if (thumbResId == R.drawable.filter_thumb_colorful11) {
            return R.string.filter_name_trendy_pink;
        } else if (thumbResId == R.drawable.filter_thumb_colorful12) {
            return R.string.filter_name_olive_drab;
        } else if (thumbResId == R.drawable.filter_thumb_colorful13) {
            return R.string.filter_name_light_sea;
        } else if (thumbResId == R.drawable.filter_thumb_colorful14) {
            return R.string.filter_name_teal;
        } else if (thumbResId == R.drawable.filter_thumb_colorful15) {
            return R.string.filter_name_sea_green;
        } else if (thumbResId == R.drawable.filter_thumb_colorful16) {
            return R.string.filter_name_sea_salt;
        } else if (thumbResId == R.drawable.filter_thumb_colorful17) {
            return R.string.filter_name_dark_cyan;
        } else if (thumbResId == R.drawable.filter_thumb_colorful18) {
            return R.string.filter_name_steel_blue;
        } else if(thumbResId == R.drawable.filter_thumb_natural1){
            return R.string.filter_name_sakura;
        } else if(thumbResId == R.drawable.filter_thumb_natural2){
            return R.string.filter_name_pixar;
        } else if(thumbResId == R.drawable.filter_thumb_natural3){
            return R.string.filter_name_healthy;
        } else if(thumbResId == R.drawable.filter_thumb_natural4){
            return R.string.filter_name_amaro;
        } else if(thumbResId == R.drawable.filter_thumb_natural5){
            return R.string.filter_name_calm;
        } else if(thumbResId == R.drawable.filter_thumb_natural6){
            return R.string.filter_name_brannan;
        } else if(thumbResId == R.drawable.filter_thumb_natural7){
            return R.string.filter_name_rise;
        } else if(thumbResId == R.drawable.filter_thumb_natural8){
            return R.string.filter_name_walden;
        } else if(thumbResId == R.drawable.filter_thumb_natural9){
            return R.string.filter_name_hefe;
        } else if(thumbResId == R.drawable.filter_thumb_natural10){
            return R.string.filter_name_earlybird;
        } else if(thumbResId == R.drawable.filter_thumb_natural11){
            return R.string.filter_name_kevin;
        } else if(thumbResId == R.drawable.filter_thumb_natural12){
            return R.string.filter_name_toaster2;
        } else if(thumbResId == R.drawable.filter_thumb_natural13){
            return R.string.filter_name_tender;
        } else if(thumbResId == R.drawable.filter_thumb_natural14){
            return R.string.filter_name_emerald;
        } else if(thumbResId == R.drawable.filter_thumb_natural15){
            return R.string.filter_name_evergreen;
        } else if(thumbResId == R.drawable.filter_thumb_natural16){
            return R.string.filter_name_coral;
        } else if(thumbResId == R.drawable.filter_thumb_natural17){
            return R.string.filter_name_grass;
        } else if(thumbResId == R.drawable.filter_thumb_natural18){
            return R.string.filter_name_soft;
        } else if (thumbResId == R.drawable.filter_thumb_food1) {
            return R.string.filter_name_delicious;
        } else if (thumbResId == R.drawable.filter_thumb_food2) {
            return R.string.filter_name_peach;
        } else if (thumbResId == R.drawable.filter_thumb_food3) {
            return R.string.filter_name_honey;
        } else if (thumbResId == R.drawable.filter_thumb_food4) {
            return R.string.filter_name_lemon;
        } else if (thumbResId == R.drawable.filter_thumb_food5) {
            return R.string.filter_name_sweet;
        } else if (thumbResId == R.drawable.filter_thumb_food6) {
            return R.string.filter_name_fresh;
        } else if (thumbResId == R.drawable.filter_thumb_food7) {
            return R.string.filter_name_mint;
        } else if (thumbResId == R.drawable.filter_thumb_food8) {
            return R.string.filter_name_rum;
        } else if (thumbResId == R.drawable.filter_thumb_food9) {
            return R.string.filter_name_lime;
        } else if (thumbResId == R.drawable.filter_thumb_food10) {
            return R.string.filter_name_milk;
        } else if (thumbResId == R.drawable.filter_thumb_food11) {
            return R.string.filter_name_cream;
        } else if (thumbResId == R.drawable.filter_thumb_food12) {
            return R.string.filter_name_light;
        } else if (thumbResId == R.drawable.filter_thumb_food13) {
            return R.string.filter_name_coffee;
        } else if (thumbResId == R.drawable.filter_thumb_food14) {
            return R.string.filter_name_blueberry;
        } else if (thumbResId == R.drawable.filter_thumb_food15) {
            return R.string.filter_name_whisky;
        } else if (thumbResId == R.drawable.filter_thumb_food16) {
            return R.string.filter_name_caramel;
        } else if (thumbResId == R.drawable.filter_thumb_movie1) {
            // The movie names do not follow the LUT numbering in any pattern. Each movieN has its
            // own name resource, so both chains must be changed when a movie entry is added or
            // removed.
            return R.string.filter_name_dawn;
        }else if (thumbResId == R.drawable.filter_thumb_movie2) {
            return R.string.filter_name_old;
        } else if (thumbResId == R.drawable.filter_thumb_movie3) {
            return R.string.filter_name_midnight;
        } else if (thumbResId == R.drawable.filter_thumb_movie4) {
            return R.string.filter_name_retro;
        } else if (thumbResId == R.drawable.filter_thumb_movie5) {
            return R.string.filter_name_biography;
        } else if (thumbResId == R.drawable.filter_thumb_movie6) {
            return R.string.filter_name_gloomy;
        } else if (thumbResId == R.drawable.filter_thumb_movie7) {
            return R.string.filter_name_lyrical;
        } else if (thumbResId == R.drawable.filter_thumb_movie8) {
            return R.string.filter_name_dramatic;
        } else if (thumbResId == R.drawable.filter_thumb_movie9) {
            return R.string.filter_name_journey;
        } else if (thumbResId == R.drawable.filter_thumb_movie10) {
            return R.string.filter_name_spotlight;
        } else if (thumbResId == R.drawable.filter_thumb_movie11) {
            return R.string.filter_name_scenes;
        } else if (thumbResId == R.drawable.filter_thumb_movie12) {
            return R.string.filter_name_mood;
        } else if (thumbResId == R.drawable.filter_thumb_movie13) {
            return R.string.filter_name_from;
        } else if (thumbResId == R.drawable.filter_thumb_movie14) {
            return R.string.filter_name_plot;
        } else if(thumbResId == R.drawable.filter_thumb_art1){
            return R.string.filter_name_thermal;
        } else if(thumbResId == R.drawable.filter_thumb_art2){
            return R.string.filter_name_ink;
        } else if(thumbResId == R.drawable.filter_thumb_art3){
            return R.string.filter_name_relief;
        } else if(thumbResId == R.drawable.filter_thumb_art4){
            return R.string.filter_name_crayon;
        } else if(thumbResId == R.drawable.filter_thumb_art5){
            return R.string.filter_name_frosted;
        } else if(thumbResId == R.drawable.filter_thumb_art6){
            return R.string.filter_name_pixelize;
        } else if(thumbResId == R.drawable.filter_thumb_art7){
            return R.string.filter_name_tile_mosaic;
        } else if(thumbResId == R.drawable.filter_thumb_art8){
            return R.string.filter_name_wrap;
        } else if(thumbResId == R.drawable.filter_thumb_art9){
            return R.string.filter_name_triangles_mosaic;
        } else if(thumbResId == R.drawable.filter_thumb_art10){
            return R.string.filter_name_legofied;
        } else if(thumbResId == R.drawable.filter_thumb_art11){
            return R.string.filter_name_wave;
        } else if(thumbResId == R.drawable.filter_thumb_art12){
            return R.string.filter_name_edge_detection;
        } else if(thumbResId == R.drawable.filter_thumb_art13){
            return R.string.filter_name_distance;
        } else if(thumbResId == R.drawable.filter_thumb_art14){
            return R.string.filter_name_blue_orange;
        } else if(thumbResId == R.drawable.filter_thumb_art15){
            return R.string.filter_name_invert;
        } else if(thumbResId == R.drawable.filter_thumb_art16){
            return R.string.filter_name_valencia;
        } else if(thumbResId == R.drawable.filter_thumb_art17){
            return R.string.filter_name_sketch;
        } else if(thumbResId == R.drawable.filter_thumb_art18){
            return R.string.filter_name_comic;
        } else if(thumbResId == R.drawable.filter_thumb_bw1){
            return R.string.filter_name_classical;
        } else if(thumbResId == R.drawable.filter_thumb_bw2){
            return R.string.filter_name_vast;
        } else if(thumbResId == R.drawable.filter_thumb_bw3){
            return R.string.filter_name_gray;
        } else if(thumbResId == R.drawable.filter_thumb_bw4){
            return R.string.filter_name_decade;
        } else if(thumbResId == R.drawable.filter_thumb_bw5){
            return R.string.filter_name_black;
        } else if(thumbResId == R.drawable.filter_thumb_bw6){
            return R.string.filter_name_pale;
        } else if(thumbResId == R.drawable.filter_thumb_bw7){
            return R.string.filter_name_inkwell;
        } else if(thumbResId == R.drawable.filter_thumb_bw8){
            return R.string.filter_name_yellowing;
        } else if(thumbResId == R.drawable.filter_thumb_bw9){
        return R.string.filter_name_silence;
    } else if(thumbResId == R.drawable.filter_thumb_sky1){
        return R.string.filter_name_height_light;
    } else if(thumbResId == R.drawable.filter_thumb_sky2){
        return R.string.filter_name_whitecat;
    } else if(thumbResId == R.drawable.filter_thumb_sky3){
        return R.string.filter_name_blackcat;
    } else if(thumbResId == R.drawable.filter_thumb_sky4){
        return R.string.filter_name_daylight;
    } else if(thumbResId == R.drawable.filter_thumb_sky5){
        return R.string.filter_name_fog;
    } else if(thumbResId == R.drawable.filter_thumb_sky6){
        return R.string.filter_name_sutro;
    } else if(thumbResId == R.drawable.filter_thumb_sky7){
        return R.string.filter_name_sweets;
    } else if(thumbResId == R.drawable.filter_thumb_sky8){
        return R.string.filter_name_freud;
    } else if(thumbResId == R.drawable.filter_thumb_sky9){
        return R.string.filter_name_contract;
    } else if(thumbResId == R.drawable.filter_thumb_sky10){
        return R.string.filter_name_antique;
    } else if(thumbResId == R.drawable.filter_thumb_sky11){
        return R.string.filter_name_ice;
    } else if(thumbResId == R.drawable.filter_thumb_sky12){
        return R.string.filter_name_cool;
    } else if(thumbResId == R.drawable.filter_thumb_sky13){
        return R.string.filter_name_brooklyn;
    } else if(thumbResId == R.drawable.filter_thumb_sky14){
        return R.string.filter_name_cozy;
    } else if(thumbResId == R.drawable.filter_thumb_sky15){
        return R.string.filter_name_tropic;
    } else if(thumbResId == R.drawable.filter_thumb_sky16){
        return R.string.filter_name_rain;
    } else if(thumbResId == R.drawable.filter_thumb_sky17){
        return R.string.filter_name_dry;
    } else if(thumbResId == R.drawable.filter_thumb_download1){
        return R.string.filter_name_adore;
    } else if(thumbResId == R.drawable.filter_thumb_download2){
        return R.string.filter_name_fairytale;
    } else if(thumbResId == R.drawable.filter_thumb_download3){
        return R.string.filter_name_vintage;
    } else if(thumbResId == R.drawable.filter_thumb_download4){
        return R.string.filter_name_latte;
    } else if(thumbResId == R.drawable.filter_thumb_download5){
        return R.string.filter_name_litho;
    } else if(thumbResId == R.drawable.filter_thumb_download6){
        return R.string.filter_name_bleach;
    } else if(thumbResId == R.drawable.filter_thumb_download7){
        return R.string.filter_name_blue;
    }  else if(thumbResId == R.drawable.filter_thumb_download8){
        return R.string.filter_name_instant;
    } else if(thumbResId == R.drawable.filter_thumb_download9){
        return R.string.filter_name_process;
    } else if(thumbResId == R.drawable.filter_thumb_download10){
        return R.string.filter_name_punch;
    }
    // Every unmatched id, glitch ids included, returns 0. Android never assigns 0 as a resource
    // id, so callers can test for it. Passing 0 to Resources.getString would throw
    // Resources.NotFoundException.
    return 0;
}

    /**
     * Builds a new list of twelve set descriptors on every call, with fresh objects each time. The
     * position of each set in the list matches the tab numbers getFiltersByTab understands: 0 is
     * none, 1 popular, 2 people, 3 colorful, and so on up to 11 for download.
     */
    public List<FilterSet> getFilterSets() {
        List<FilterSet> filterSets = new ArrayList<>();
        // Each FilterSet gets a name string resource, a one-letter tag, a drawable and an int
        // written in hex. That int has the same top byte, 0xcc, in all twelve sets. The letters
        // are not unique: none and natural both use N, popular and people use P, and daily and
        // download use D. Code that needs to tell sets apart should use their position in the
        // list, not the letter.
        FilterSet none = new FilterSet(R.string.filter_none, "N", R.drawable.vector_filter_thumb_none, 0xcc2e2623);
        // The popular set uses filter_thumb_daily2 as its drawable rather than a set-level
        // thumbnail like the others.
        FilterSet hot = new FilterSet(R.string.filter_set_popular, "P", R.drawable.filter_thumb_daily2, 0xcc0090ff);
        FilterSet people = new FilterSet(R.string.filter_set_people, "P", R.drawable.filter_thumb_people, 0xcc35bdc7);
        FilterSet colorful = new FilterSet(R.string.filter_set_colorful, "C", R.drawable.filter_thumb_colorful, 0xccff994b);
        FilterSet natural = new FilterSet(R.string.filter_set_natural, "N", R.drawable.filter_thumb_natural, 0xcc59b620);
        // food and people pass the same int, 0xcc35bdc7; every other set has its own value.
        FilterSet food = new FilterSet(R.string.filter_set_food, "F", R.drawable.filter_thumb_food, 0xcc35bdc7);
        FilterSet movie = new FilterSet(R.string.filter_set_movie, "M", R.drawable.filter_thumb_movie, 0xccfb8e67);
        FilterSet art = new FilterSet(R.string.filter_set_art, "A", R.drawable.filter_thumb_art, 0xcca3af59);
        FilterSet sky = new FilterSet(R.string.filter_set_sky, "S", R.drawable.filter_thumb_sky, 0xccb69d41);
        FilterSet daily = new FilterSet(R.string.filter_set_daily, "D", R.drawable.filter_thumb_daily, 0xcc57c78f);
        FilterSet bw = new FilterSet(R.string.filter_set_bw, "B", R.drawable.filter_thumb_bw, 0xcc4a4a4a);
        FilterSet download = new FilterSet(R.string.filter_set_download, "D", R.drawable.filter_thumb_download, 0xccd58fc7);
        // The add order fixes each set's index, and getFiltersByTab relies on those indexes.
        // Inserting or moving a set here shifts every later tab number unless getFiltersByTab is
        // changed to match.
        filterSets.add(none);
        filterSets.add(hot);
        filterSets.add(people);
        filterSets.add(colorful);
        filterSets.add(natural);
        filterSets.add(food);
        filterSets.add(movie);
        filterSets.add(art);
        filterSets.add(sky);
        filterSets.add(daily);
        filterSets.add(bw);
        filterSets.add(download);
        return filterSets;
    }

    /**
     * Returns the filter list for a tab index taken from getFilterSets. Tabs 1 to 10 each have
     * their own branch. Every other value returns the download list: 11 for the download set, but
     * also 0 for the none set and any negative or larger number.
     */
    public List<GpuFilter> getFiltersByTab(int currentTab) {
        if (currentTab == 1) {
            // Only tab 1 goes through the cache held in this class. The other branches call list
            // methods inherited from FilterLibrary.
            return getPopularFilters();
        } else if (currentTab == 2) {
            return getPeopleFilters();
        } else if (currentTab == 3) {
            // Tab 3, the colorful set, is served by getBlendFilters rather than a method named
            // after the set.
            return getBlendFilters();
        } else if (currentTab == 4) {
            return getNaturalFilters();
        } else if (currentTab == 5) {
            return getFoodFilters();
        } else if (currentTab == 6) {
            return getMovieFilters();
        } else if (currentTab == 7) {
            return getArtFilters();
        } else if (currentTab == 8) {
            return getSkyFilters();
        } else if (currentTab == 9) {
            return getDailyFilters();
        } else if (currentTab == 10) {
            return getBwFilters();
        }
        // Reached for 11 and for every value outside 1 to 10, so this method never returns null on
        // account of its argument.
        return getDownloadFilters();
    }
}
