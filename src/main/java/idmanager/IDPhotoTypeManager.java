/*
 * Builds the ID-photo sizes a user can pick from one fixed table of rows. getAllTypes reads the
 * country name from the app settings and resolves it through CountryRepository. It keeps each row
 * that names that country or names no country, then turns the kept rows into IDPhotoEntity objects
 * grouped by photo type. Ids come from each row's place in the table, so they stay the same
 * whichever country is chosen. The singleton holds no state, and each call builds fresh lists.
 */
package idmanager;

import com.prisario.idphoto.manager.data.CountryEntity;
import com.prisario.idphoto.manager.data.IDPhotoEntity;
import com.prisario.photoeditor.utils.AppSettings;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import country.CountryRepository;
import idtype.IDPhotoType;
import photo.editor.background.eraser.R;

/**
 * The ID-photo sizes shipped with the app: those of each country (passport, visa, ID card) and
 * those every country shares (common sizes, social media, other). Size type 0 is inches, 1
 * millimetres, 2 pixels.
 */
public class IDPhotoTypeManager {
    private static final IDPhotoTypeManager INSTANCE = new IDPhotoTypeManager();
    /**
     * Size-type codes stored in the fourth column of each row and passed into the entity
     * unchanged.
     */
    private static final int INCH = 0, MM = 1, PX = 2;

    /** country, title, background colour, size type, photo type, width, height. */
    private static final Object[][] SIZES = {
            {"United States", R.string.idPhotos_us_passport, R.color.id_photo_bg_white, INCH, IDPhotoType.PASSPORT, 2f, 2f},
            {"United States", R.string.idPhotos_us_visa, R.color.id_photo_bg_white, INCH, IDPhotoType.VISA, 2f, 2f},
            {"United Kingdom", R.string.idPhotos_uk_passport, R.color.id_photo_bg_gray, MM, IDPhotoType.PASSPORT, 35f, 45f},
            {"United Kingdom", R.string.idPhotos_uk_visa, R.color.id_photo_bg_gray, MM, IDPhotoType.VISA, 35f, 45f},
            {"Canada", R.string.idPhotos_canada_passport, R.color.id_photo_bg_white, MM, IDPhotoType.PASSPORT, 50f, 70f},
            {"China", R.string.idPhotos_china_passport, R.color.id_photo_bg_white, MM, IDPhotoType.PASSPORT, 33f, 48f},
            {"China", R.string.idPhotos_china_visa, R.color.id_photo_bg_white, MM, IDPhotoType.VISA, 33f, 48f},
            {"China", R.string.idPhotos_china_id_card, R.color.id_photo_bg_white, MM, IDPhotoType.ID_CARD, 26f, 32f},
            {"India", R.string.idPhotos_india_passport, R.color.id_photo_bg_white, MM, IDPhotoType.PASSPORT, 51f, 51f},
            {"India", R.string.idPhotos_india_visa, R.color.id_photo_bg_white, INCH, IDPhotoType.VISA, 2f, 2f},
            {"Germany", R.string.idPhotos_germany_passport, R.color.id_photo_bg_gray, MM, IDPhotoType.PASSPORT, 35f, 45f},
            {"Germany", R.string.idPhotos_germany_id_card, R.color.id_photo_bg_gray, MM, IDPhotoType.ID_CARD, 35f, 45f},
            {"Japan", R.string.idPhotos_japan_passport, R.color.id_photo_bg_white, MM, IDPhotoType.PASSPORT, 35f, 45f},
            {"Japan", R.string.idPhotos_japan_visa, R.color.id_photo_bg_white, MM, IDPhotoType.VISA, 45f, 45f},
            {null, R.string.idPhotos_common_one_inch, R.color.id_photo_bg_blue, MM, IDPhotoType.COMMON, 25f, 35f},
            {null, R.string.idPhotos_common_two_inch, R.color.id_photo_bg_blue, MM, IDPhotoType.COMMON, 35f, 49f},
            {null, R.string.idPhotos_social_instagram, R.color.id_photo_bg_white, PX, IDPhotoType.SOCIAL, 1080f, 1080f},
            {null, R.string.idPhotos_social_facebook, R.color.id_photo_bg_white, PX, IDPhotoType.SOCIAL, 720f, 720f},
            {null, R.string.idPhotos_social_twitter, R.color.id_photo_bg_white, PX, IDPhotoType.SOCIAL, 400f, 400f},
            {null, R.string.idPhotos_social_linkedin, R.color.id_photo_bg_white, PX, IDPhotoType.SOCIAL, 400f, 400f},
            {null, R.string.idPhotos_social_tiktok, R.color.id_photo_bg_white, PX, IDPhotoType.SOCIAL, 200f, 200f},
            {null, R.string.idPhotos_social_wechat, R.color.id_photo_bg_white, PX, IDPhotoType.SOCIAL, 640f, 640f},
            {null, R.string.idPhotos_other_resume, R.color.id_photo_bg_white, MM, IDPhotoType.OTHER, 35f, 45f},
    };

    public static IDPhotoTypeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The sizes of the country chosen in the settings and the shared ones, by photo type in type
     * order. A type without sizes has no entry.
     */
    public Map<IDPhotoType, List<IDPhotoEntity>> getAllTypes() {
        // The lookup must yield a country, because its name is read for every country row and the
        // object is passed to every entity, shared rows included.
        CountryEntity country = CountryRepository.getInstance().find(AppSettings.getInstance().getCountryName());
        // An EnumMap iterates keys in IDPhotoType declaration order, so the result runs COMMON,
        // VISA, PASSPORT and so on, whatever the table order. A type with no kept rows gets no
        // key.
        Map<IDPhotoType, List<IDPhotoEntity>> types = new EnumMap<>(IDPhotoType.class);
        int id = 0;
        for (Object[] row : SIZES) {
            // The id is raised before the filter, so every row, kept or skipped, uses up one id.
            // For example, with China chosen the China passport gets id 6 and the China ID card
            // gets 8, the same ids they would have under any other setting.
            id++;
            // A null first column marks a shared row that is kept for every country; a named row
            // is kept only on an exact, case-sensitive match. For example, with Germany chosen,
            // the two German rows and the nine shared rows are kept.
            if (row[0] != null && !row[0].equals(country.getCountry())) {
                continue;
            }
            // Columns after the country are title string, colour resource, size type, type, width
            // and height. The casts rely on that order and on width and height being float
            // literals, since an int literal would box to Integer and fail the float cast.
            IDPhotoType type = (IDPhotoType) row[4];
            // The entity gets the type's ordinal, not the enum, which is why IDPhotoType's
            // constant order must stay fixed.
            IDPhotoEntity entity = new IDPhotoEntity(country, (int) row[1], (int) row[2], (int) row[3],
                    type.ordinal(), (float) row[5], (float) row[6]);
            entity.setEntityId(id);
            // Each type's list is created the first time a row of that type is kept, so rows keep
            // their table order within a type.
            List<IDPhotoEntity> list = types.get(type);
            if (list == null) {
                list = new ArrayList<>();
                types.put(type, list);
            }
            list.add(entity);
        }
        return types;
    }
}
