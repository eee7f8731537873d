/*
 * Lists country entries in a RecyclerView and marks the one the listener reports as selected. Each
 * holder takes its country code, icon and name from the CountryEntity at its bound position. A
 * click hands that code to the listener's onSelect and then rebinds every row, so each check mark
 * is compared again with listener.getSelected(). No rows appear until setItems supplies a list,
 * because a null list counts as zero items.
 */
package com.prisario.idphoto.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.idphoto.R;
import com.prisario.idphoto.manager.data.CountryEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseRecyclerAdapter;
import com.prisario.photoeditor.base.BaseHolder;
import com.prisario.photoeditor.utils.AppSettings;

import java.util.List;

public class CountryRegionAdapter extends BaseRecyclerAdapter {

    public List items;

    /**
     * Read once from AppSettings at construction. Holders use it only as their starting country,
     * before the first bind replaces it.
     */
    public String selectedCountry;

    public RegionSelectListener listener;

    public CountryRegionAdapter( BaseActivity activity,
                                 RegionSelectListener listener) {
        super(activity);
        this.listener = listener;
        selectedCountry = AppSettings.getInstance().getCountry();
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return  R.layout.adapter_coutry_region_item;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    @Override
    public BaseHolder onCreateViewHolder(View view, int viewType) {
        return new CountryRegionHolder(view, (BaseActivity) mActivity);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before setItems is called.
        return items == null ? 0 : items.size();
    }

    public class CountryRegionHolder extends BaseHolder implements View.OnClickListener {

        private ImageView mIcon;
        private TextView mName;
        private ImageView mCheckBtn;
        private String country;

        public CountryRegionHolder(View itemView, BaseActivity mActivity) {
            super(itemView, mActivity);
            mIcon = itemView.findViewById(R.id.country_region_icon);
            mName = itemView.findViewById(R.id.country_region_name);
            mCheckBtn = itemView.findViewById(R.id.country_region_check_btn);
            // Gives the holder a country before bind runs. Bind overwrites it with the entry's own
            // code whenever items is non-null.
            country = selectedCountry;

            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, Object item) {
            if( items != null ){
                country = ((CountryEntity)items.get(position)).getCountry();
                mIcon.setImageResource(((CountryEntity)items.get(position)).getIconId());
                // If getNameId does not resolve to a text resource, setText throws, and the row
                // shows an empty name instead of failing the bind.
                try{
                    mName.setText(((CountryEntity)items.get(position)).getNameId());
                }catch (Exception e){
                    mName.setText("");
                }
            }
            refreshCheckedState();
            refreshTheme(position);
        }

        @Override
        public void refresh(int position) {

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onSelect(country);
                // Rebinds all rows rather than just this one, because the previously checked row
                // must also lose its selected state.
                notifyDataSetChanged();
            }
        }

        public void refreshCheckedState() {
            if (listener != null) {
                // An empty or null country leaves the check button's selected state as it was on
                // this recycled view.
                if( !TextUtils.isEmpty(country)){
                    mCheckBtn.setSelected(country.equals(listener.getSelected()));
                }
            }
        }

        @Override
        public void refreshTheme(int position) {
            super.refreshTheme(position);
        }
    }

    public void bindItem(BaseHolder holder, int position) {
        // The item argument is null, so holders read their data from items by position.
        holder.bind(position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    public void setItems(List items){
        this.items = items;
        notifyDataSetChanged();
    }

    public interface RegionSelectListener {
        public String getSelected();

        public void onSelect(String country);
    }
}
