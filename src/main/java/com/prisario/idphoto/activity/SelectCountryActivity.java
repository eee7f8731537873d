/*
 * Lets the user pick a country or region from a searchable list, store it, and return RESULT_OK to
 * the caller that opened it through open. Two fields track the choice: mSelectedCountry holds the
 * stored value, and mTempSelectedCountry holds the row the adapter currently highlights. The apply
 * button is made visible by onSelect only while the two differ. Typing in the search box replaces
 * the adapter's items with CountryRepository search results. A soft-keyboard listener, registered
 * in bindView and unregistered in onDestroy, hides the bottom bar and pads the content while the
 * keyboard is up.
 */
package com.prisario.idphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.idphoto.R;
import com.prisario.idphoto.adapter.CountryRegionAdapter;
import com.prisario.idphoto.base.BaseBannerActivity;
import com.prisario.photoeditor.utils.AppSettings;
import com.lb.library.DisplayUtils;
import com.lb.library.KeyboardUtils;
import com.lb.library.NavigationBarUtil;
import com.welmerix.common.SoftKeyBoardListener;

import billing.BillingStateEvent;

import theme.ThemeColors;

import country.CountryRepository;

import decoration.ListDividerDecoration;

import org.greenrobot.eventbus.Subscribe;

import task.ResumeTaskRunner;

import skin.SkinTheme;

public class SelectCountryActivity extends BaseBannerActivity implements View.OnClickListener {
    /**
     * The result carries no Intent data, so a caller matching this request code has to read the
     * new choice from AppSettings or the repository.
     */
    public static final int REQUEST_SELECT_COUNTRY_REGION = 999;
    private RecyclerView mRVCountryRegion;
    private CountryRegionAdapter countryRegionAdapter;
    private String mSelectedCountry;
    private View mClearBtn;
    /**
     * Pending choice returned to the adapter through getSelected; it is persisted only when the
     * apply button is pressed.
     */
    private String mTempSelectedCountry;
    private TextView mApplyBtn;
    private EditText mEdittext;

    public static void open(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectCountryActivity.class), REQUEST_SELECT_COUNTRY_REGION);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());// 标题

        // 应用
        mApplyBtn = findViewById(R.id.applyBtn);
        mApplyBtn.setOnClickListener(this);
        // 国家地区
        mRVCountryRegion = findViewById(R.id.rvCountryRegion);
        countryRegionAdapter = new CountryRegionAdapter(this, new CountryRegionAdapter.RegionSelectListener() {
            @Override
            public String getSelected() {
                return mTempSelectedCountry;
            }

            @Override
            public void onSelect(String region) {
                mTempSelectedCountry = region;
                // If the stored value is A, tapping B shows the apply button, and tapping A again
                // hides it.
                mApplyBtn.setVisibility(region.equals(mSelectedCountry) ? View.GONE : View.VISIBLE);
            }
        });
        mRVCountryRegion.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The divider is 1dp tall; the 80dp inset goes in the fourth argument in portrait and in
        // the fifth in landscape, with the other one 0.
        ListDividerDecoration decoration = new ListDividerDecoration(this, RecyclerView.VERTICAL, DisplayUtils.dp2px(this, 1.0f),
                DisplayUtils.isLandscape(this) ? 0 : DisplayUtils.dp2px(this, 80.0f),
                DisplayUtils.isLandscape(this) ? DisplayUtils.dp2px(this, 80.0f) : 0,
                ThemeColors.getDividerColor());
        mRVCountryRegion.addItemDecoration(decoration);
        // Both fields start equal, so nothing is pending until a different row is selected.
        mSelectedCountry = mTempSelectedCountry = AppSettings.getInstance().getSelectedCountry();
        // The position is taken from the full country list, which is the list set on the adapter
        // next, so the scroll lands on the stored entry.
        int position = CountryRepository.getInstance().getPosition(mSelectedCountry);
        countryRegionAdapter.setItems(CountryRepository.getInstance().getCountries());
        mRVCountryRegion.setAdapter(countryRegionAdapter);
        mRVCountryRegion.scrollToPosition(position);
        // 搜索
        mEdittext = view.findViewById(R.id.edittext);
        mClearBtn = view.findViewById(R.id.clearBtn);
        mClearBtn.setOnClickListener(this);
        mEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or search only closes the keyboard when it is showing, and then consumes
                // the action; otherwise returning false leaves the default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (KeyboardUtils.isKeyboardShowing(mEdittext, SelectCountryActivity.this)) {
                        KeyboardUtils.hideKeyboard(mEdittext, SelectCountryActivity.this);
                        return true;
                    }
                }
                return false;
            }
        });
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the button's layout space while it is hidden.
                mClearBtn.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                // Every edit, including the clear done by clearBtn, replaces the adapter's whole
                // item list with the search result for the current text.
                countryRegionAdapter.setItems(CountryRepository.getInstance().search(SelectCountryActivity.this, s.toString()));
            }
        });
        SoftKeyBoardListener.register(this, mOnSoftKeyBoardChangeListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_country;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.clearBtn == id) {
            // Setting the text fires afterTextChanged, which hides this button and reloads the
            // list.
            mEdittext.setText("");
        } else if (R.id.applyBtn == id) {
            // The choice is written to both AppSettings and the repository before the result is
            // returned.
            mSelectedCountry = mTempSelectedCountry;
            AppSettings.getInstance().setSelectedCountry(mSelectedCountry);
            CountryRepository.getInstance().saveSelected(mSelectedCountry);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in bindView, so keyboard callbacks stop before the activity
        // is torn down.
        SoftKeyBoardListener.unregister(this);
        super.onDestroy();
    }

    private final SoftKeyBoardListener.OnSoftKeyBoardChangeListener mOnSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
        @Override
        public void keyBoardHide(int softKeybardHeight) {
            // Undoes keyBoardShow by restoring the navigation bar style and the bottom bar, and by
            // removing the bottom padding.
            NavigationBarUtil.setLightNavigationBar(SelectCountryActivity.this, AppSettings.isImmersive);
            findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
            findViewById(R.id.contentLayout).setPadding(0, 0, 0, 0);
        }

        @Override
        public void keyBoardShow(int height) {
            NavigationBarUtil.setLightNavigationBar(SelectCountryActivity.this, false);
            findViewById(R.id.bottomBar).setVisibility(View.GONE);
            // Only in immersive mode is the content padded by the keyboard height; for example, a
            // height of 300 gives 300 pixels of bottom padding. Otherwise the padding stays 0.
            findViewById(R.id.contentLayout).setPadding(0, 0, 0, !AppSettings.isImmersive ? 0 : height);
        }
    };

    @Subscribe
    public void onEventBillingStateChanged(BillingStateEvent event) {
        runAfterResumed(new ResumeTaskRunner.NamedResumeTask(getClass().getSimpleName()) {
            @Override
            public void run() {
                // Unlike the preview screen, this screen re-initialises billing state before
                // calling onBillingStateChanged.
                initBillingState();
                onBillingStateChanged();
            }
        }, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onThemeChanged(SkinTheme event) {
        super.onThemeChanged(event);
        if (countryRegionAdapter != null) {
            // The null check covers a theme event that arrives before bindView has created the
            // adapter.
            countryRegionAdapter.notifyThemeChanged();
        }
    }
}
