/*
 * Turns the English names carried by category data into the text shown to the user, taken from the
 * app's string resources. getLocalizedCategoryName maps each known name to its resource, and
 * getText does the same with the app-wide context while treating a null name as empty. A name with
 * no matching case comes back unchanged, so unknown categories still show their own English text.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;

import photo.editor.background.eraser.R;

public class CategoryNameResolver {
    /**
     * {@link #getLocalizedCategoryName} in the app's context; a null key gives "".
     */
    public static String getText(String key) {
        // The null guard matters because a switch on a null String throws NullPointerException.
        // Here getText returns "", whereas calling getLocalizedCategoryName directly with null
        // would fail.
        return key == null ? "" : getLocalizedCategoryName(com.lb.library.AppHolder.getInstance().getContext(), key);
    }

    /**
     * Matching is exact and case-sensitive, because a String switch compares with equals: "Love"
     * maps to R.string.love, but "love", or "Love" with a trailing space, falls to the default and
     * is returned as is. Java forbids duplicate case labels, so each name appears once. The text
     * comes from context.getString, so it follows that context's locale.
     */
    public static String getLocalizedCategoryName(Context context, String key) {
        switch (key) {
            // Names from the data must match these labels character for character to be
            // translated.
            case "Recent":
                return context.getString(R.string.recent);
            case "Festival":
                return context.getString(R.string.festival);
            case "Celebrate Holi":
                return context.getString(R.string.celebrate_holi);
            case "Chests":
                return context.getString(R.string.chests);
            case "Flower":
                return context.getString(R.string.flower);
            case "Tattoo":
                return context.getString(R.string.tattoo);
            case "Baby":
                return context.getString(R.string.baby);
            case "Heart":
                return context.getString(R.string.heart);
            case "Abs":
                return context.getString(R.string.abs);
            case "Sky":
                return context.getString(R.string.sky);
            case "Animal Family":
                return context.getString(R.string.animal_family);
            case "Panda":
                return context.getString(R.string.panda);
            case "Kitten":
                return context.getString(R.string.kitten);
            case "Fireworks Show":
                return context.getString(R.string.fireworks_show);
            // Separate from "Happy New Year" further down; each name keeps its own string even
            // where the wording is close.
            case "New Year":
                return context.getString(R.string.new_year);
            case "Weather":
                return context.getString(R.string.weather);
            case "Gradient":
                return context.getString(R.string.gradient);
            case "Travel":
                return context.getString(R.string.travel);
            case "Mexico":
                return context.getString(R.string.mexico);
            case "Choker":
                return context.getString(R.string.choker);
            case "Metallic Feel":
                return context.getString(R.string.metallic_feel);
            case "Wall":
                return context.getString(R.string.wall);
            case "Winter":
                return context.getString(R.string.winter);
            case "Beard":
                return context.getString(R.string.beard);
            case "Magazine":
                return context.getString(R.string.magazine);
            case "Confession":
                return context.getString(R.string.confession);
            case "Family":
                return context.getString(R.string.family);
            case "Cloth Pattern":
                return context.getString(R.string.cloth_pattern);
            case "Neon":
                return context.getString(R.string.neon);
            case "Building":
                return context.getString(R.string.building);
            case "Life":
                return context.getString(R.string.life);
            case "True Love":
                return context.getString(R.string.true_love);
            case "Fruit":
                return context.getString(R.string.fruit);
            // Separate from "Emoji #2", which has its own string.
            case "Emoji":
                return context.getString(R.string.emoji);
            case "Comic Face":
                return context.getString(R.string.comic_face);
            case "Frame":
                return context.getString(R.string.frame);
            case "Car":
                return context.getString(R.string.car);
            case "Mood":
                return context.getString(R.string.mood);
            case "Sunny Doll":
                return context.getString(R.string.sunny_doll);
            case "Love Story":
                return context.getString(R.string.love_story);
            case "Food":
                return context.getString(R.string.food);
            case "Story":
                return context.getString(R.string.story);
            // Christmas, Christmas Gifts and Christmas Box are three keys with three separate
            // strings.
            case "Christmas":
                return context.getString(R.string.christmas);
            case "Autumn":
                return context.getString(R.string.autumn);
            case "Colorful World":
                return context.getString(R.string.colorful_world);
            case "Happy Halloween":
                return context.getString(R.string.happy_halloween);
            case "Hot":
                return context.getString(R.string.hot);
            case "Love Diary":
                return context.getString(R.string.love_diary);
            case "Graphics":
                return context.getString(R.string.graphics);
            case "Brazil":
                return context.getString(R.string.brazil);
            case "Shining":
                return context.getString(R.string.shining);
            case "Pattern":
                return context.getString(R.string.pattern);
            case "Retro Dots":
                return context.getString(R.string.retro_dots);
            case "Polaroid":
                return context.getString(R.string.polaroid);
            case "Celebration":
                return context.getString(R.string.celebration);
            case "Film":
                return context.getString(R.string.film);
            case "Dazzle":
                return context.getString(R.string.dazzle);
            case "Bokeh":
                return context.getString(R.string.bokeh);
            case "Christmas Gifts":
                return context.getString(R.string.christmas_gifts);
            case "Marble":
                return context.getString(R.string.marble);
            case "Fashion":
                return context.getString(R.string.fashion);
            case "Romantic":
                return context.getString(R.string.romantic);
            case "Christmas Box":
                return context.getString(R.string.christmas_box);
            case "Line":
                return context.getString(R.string.line);
            // The label uses a plain ASCII apostrophe. A name written with a typographic
            // apostrophe would not match and would be shown unchanged; the same applies to every
            // label with an apostrophe.
            case "Mother's Day":
                return context.getString(R.string.mother_day);
            case "Dreamy":
                return context.getString(R.string.dreamy);
            case "Macaroon":
                return context.getString(R.string.macaroon);
            case "Geometric Collage":
                return context.getString(R.string.geometric_collage);
            case "Tags":
                return context.getString(R.string.tags);
            case "Love You":
                return context.getString(R.string.love_you);
            // Valentine, Valentine's Day and Happy Valentine's Day map to three different strings.
            case "Happy Valentine's Day":
                return context.getString(R.string.happy_valentines_day);
            case "Animation":
                return context.getString(R.string.animation);
            case "Thanksgiving":
                return context.getString(R.string.thanksgiving);
            case "Holo":
                return context.getString(R.string.holo);
            // The lower-case "life" is part of the key, so "Love Life" would not match and would
            // be returned as is.
            case "Love life":
                return context.getString(R.string.love_life);
            case "Cartoon":
                return context.getString(R.string.cartoon);
            case "Animal Print":
                return context.getString(R.string.animal_print);
            case "Love" :
                return context.getString(R.string.love);
            case "Romantic Doodle":
                return context.getString(R.string.romantic_doodle);
            // Halloween and Happy Halloween use separate strings.
            case "Halloween":
                return context.getString(R.string.halloween);
            // Women's Day and Happy Women's Day also use separate strings.
            case "Women's Day":
                return context.getString(R.string.women_day);
            case "Trick Treat":
                return context.getString(R.string.trick_treat);
            case "Winter Holiday":
                return context.getString(R.string.winter_holiday);
            case "Cute Expression":
                return context.getString(R.string.cute_expression);
            case "Cat":
                return context.getString(R.string.cat);
            // Cat 2 has no string of its own and shows the same text as Cat, so both categories
            // carry one label.
            case "Cat 2":
                return context.getString(R.string.cat);
            // Unlike Cat 2, Emoji #2 has its own string, emoji_2, so its label differs from Emoji.
            case "Emoji #2":
                return context.getString(R.string.emoji_2);
            case "Simple":
                return context.getString(R.string.simple);
            case "Jewellery Box":
                return context.getString(R.string.jewellery_box);
            case "Love Latter":
                return context.getString(R.string.love_latter);
            case "Happy Day":
                return context.getString(R.string.happy_day);
            case "Graffiti":
                return context.getString(R.string.graffiti);
            case "Raindrop":
                return context.getString(R.string.raindrop);
            case "Happy New Year":
                return context.getString(R.string.happy_new_year);
            case "Memphis":
                return context.getString(R.string.memphis);
            case "Easter Day":
                return context.getString(R.string.easter_day);
            case "Father's Day":
                return context.getString(R.string.father_day);
            case "Accessories":
                return context.getString(R.string.accessories);
            // Lower-case words inside a key, as here, must be matched exactly too.
            case "Face the sea":
                return context.getString(R.string.face_the_sea);
            case "Teacher's Day":
                return context.getString(R.string.teacher_day);
            case "Children's Day":
                return context.getString(R.string.children_day);
            case "Hairstyle":
                return context.getString(R.string.hairstyle);
            case "Normal":
                return context.getString(R.string.normal);
            case "Season":
                return context.getString(R.string.season);
            case "Spring":
                return context.getString(R.string.spring);
            case "Summer":
                return context.getString(R.string.summer);
            case "Happy Women's Day":
                return context.getString(R.string.happy_women_day);
            case "Dream Gold":
                return context.getString(R.string.dream_gold);
            case "Delicious Food":
                return context.getString(R.string.delicious_food);
            case "Valentine's Day":
                return context.getString(R.string.valentines_day);
            case "I Love U":
                return context.getString(R.string.i_love_u);
            case "Landscape":
                return context.getString(R.string.landscape);
            case "Afternoon Tea":
                return context.getString(R.string.afternoon_tea);
            case "Spring Prelude":
                return context.getString(R.string.spring_prelude);
            case "Cute":
                return context.getString(R.string.cute);
            case "Cloud":
                return context.getString(R.string.cloud);
            case "Flash":
                return context.getString(R.string.flash);
            case "India":
                return context.getString(R.string.india);
            case "Japan":
                return context.getString(R.string.japan);
            // "Other" is an ordinary key; names with no case are not mapped to it but fall to the
            // default below.
            case "Other":
                return context.getString(R.string.other);
            case "Paper":
                return context.getString(R.string.paper);
            case "Color Cartoon":
                return context.getString(R.string.color_cartoon);
            case "Texture":
                return context.getString(R.string.texture);
            case "Valentine":
                return context.getString(R.string.valentine);
            case "Painting":
                return context.getString(R.string.painting);
            case "Birthday":
                return context.getString(R.string.birthday);
            case "Masquerade Ball":
                return context.getString(R.string.masquerade_ball);
            // Animal, Animal Family and Animal Print are separate keys, because there is no prefix
            // matching.
            case "Animal":
                return context.getString(R.string.animal);
            // An unmatched name returns the key itself rather than a resource, so a category added
            // to the data without a case here shows its English name in every locale.
            default:
                return key;
        }
    }
}
