package country;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.idphoto.manager.data.CountryEntity;
import com.prisario.photoeditor.utils.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import photo.editor.background.eraser.R;

/**
 * The countries the ID-photo sizes are grouped by, shipped with the app, with "Other country" for
 * the sizes every country shares.
 */
public class CountryRepository {
    public static final String OTHER_COUNTRY = "Other country";

    private static final CountryRepository INSTANCE = new CountryRepository();

    private final List<CountryEntity> countries = Arrays.asList(
            new CountryEntity("United States", R.string.country_united_states, R.drawable.flag_united_states),
            new CountryEntity("United Kingdom", R.string.country_united_kingdom, R.drawable.flag_united_kingdom),
            new CountryEntity("Canada", R.string.country_canada, R.drawable.flag_canada),
            new CountryEntity("China", R.string.country_china, R.drawable.flag_china),
            new CountryEntity("India", R.string.country_india, R.drawable.flag_india),
            new CountryEntity("Germany", R.string.country_germany, R.drawable.flag_germany),
            new CountryEntity("Japan", R.string.country_japan, R.drawable.flag_japan),
            new CountryEntity(OTHER_COUNTRY, R.string.country_other, R.drawable.flag_other));

    public static CountryRepository getInstance() {
        return INSTANCE;
    }

    public List<CountryEntity> getCountries() {
        return countries;
    }

    /** The entry of the country, or "Other country" when there is none. */
    public CountryEntity find(String country) {
        return countries.get(Math.max(0, getPosition(country)));
    }

    /** Index of the country in {@link #getCountries()}; that of "Other country" if unknown. */
    public int getPosition(String country) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getCountry().equals(country)) {
                return i;
            }
        }
        return countries.size() - 1;
    }

    /** The countries whose shown name contains the text, ignoring case; all for empty text. */
    public List<CountryEntity> search(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return countries;
        }
        String key = text.trim().toLowerCase(Locale.getDefault());
        List<CountryEntity> result = new ArrayList<>();
        for (CountryEntity entity : countries) {
            if (context.getString(entity.getNameId()).toLowerCase(Locale.getDefault()).contains(key)) {
                result.add(entity);
            }
        }
        return result;
    }

    /** Stores the country the main screen shows and lists the sizes of. */
    public void saveSelected(String country) {
        AppSettings.getInstance().setCountryName(country);
    }
}
