/*
 * Runs a purchase screen that offers a lifetime product and a monthly subscription. bindView tags
 * each item view of a SelectGroupHelper with a product id from PRODUCTS. It then pushes
 * BillingManager's current details through mOnProductInfoListener, asks the manager to refresh,
 * and registers that listener; onDestroy unregisters it. The listener's flag bits choose between
 * redrawing one item's title, prices and loading state (setProductDetails) and switching the
 * ViewFlipper between the offer page and the purchased page (setProductPurchaseState). Tapping
 * purchase maps the selected index back into PRODUCTS and starts the purchase for that id.
 */
package com.prisario.purchase.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.view.select.OnItemSelectListener;
import com.prisario.view.select.SelectGroupHelper;
import com.prisario.view.select.ViewSelector;
import com.lb.library.AndroidUtil;
import com.lb.library.DebugConfig;
import com.lb.library.FlagUtil;
import com.lb.library.ViewUtil;

import java.util.List;

import billing.BillingManager;
import billing.ProductDetail;
import billing.ProductInfoListener;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import style.TextStyleUtil;
import vip.PolicyPageLauncher;

public class ActivityBillingPurchase extends BaseActivity {

    public static final String TAG = "ActivityBillingPurchase";

    /**
     * Order matters: index i is the tag of the i-th item view and the product bought when item i
     * is selected, so index 0 is the lifetime product, for which mOnItemSelectListener hides the
     * subscription tip.
     */
    private static final String[] PRODUCTS = {
            "backgrounderaser_lifetime_vip",
            "backgrounderaser_subs_month"
    };

    private ViewFlipper mViewFlipper;
    private ImageView mTitleIconView;
    private TextView mTitleTextView;
    private TextView mPurchaseButton;
    private View mSubscriptionTipView;

    private SelectGroupHelper mSelectGroupHelper;
    /**
     * Marks the chosen item by toggling its selected state through ViewUtil.
     */
    private final ViewSelector mCustomSelector = ViewUtil::setSelected;
    /**
     * Hides the subscription tip when position 0, the lifetime item, is chosen and shows it for
     * any other position; setProductDetails applies the same rule again once prices load.
     */
    private final OnItemSelectListener mOnItemSelectListener = (v, position) -> {
        ViewUtil.setInvisible(mSubscriptionTipView, position == 0);
        return true;
    };

    /**
     * Linear search over the item views for the one whose tag equals productId; returns null when
     * none matches, which callers treat as nothing to update. productId must not be null, since
     * equals is called on it.
     */
    private View findItemViewByProductId(String productId) {
        for (View v : mSelectGroupHelper.getItemViews()) {
            if (productId.equals(v.getTag())) {
                return v;
            }
        }
        return null;
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityBillingPurchase.class);
        AndroidUtil.startActivity(context, intent);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activityBillingPurchase;
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return true;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        mViewFlipper = findViewById(ViewIds.viewFlipper);
        mTitleIconView = findViewById(ViewIds.titleIcon);
        mTitleTextView = findViewById(ViewIds.titleText2);
        mPurchaseButton = findViewById(ViewIds.purchaseButton);
        mPurchaseButton.setOnClickListener(mOnClickListener);
        mSubscriptionTipView = findViewById(ViewIds.subscriptionTip);

        mSelectGroupHelper = new SelectGroupHelper(mCustomSelector);
        mSelectGroupHelper.init(findViewById(ViewIds.productContainer),
                ViewIds.productItem,
                ViewIds.productItemSelected);

        // There must be no more item views than PRODUCTS entries, because each index i is used
        // directly into PRODUCTS; with the two ids, items 0 and 1 become lifetime and monthly.
        for (int i = 0; i < mSelectGroupHelper.getItemViews().size(); i++) {
            View itemView = mSelectGroupHelper.getItemViews().get(i);
            itemView.setTag(PRODUCTS[i]);
        }
        mSelectGroupHelper.setOnItemSelectListener(mOnItemSelectListener);

        findViewById(ViewIds.backButton).setOnClickListener(mOnClickListener);
        TextView termsButton = findViewById(ViewIds.termsButton);
        TextStyleUtil.setUnderline(termsButton, true);
        termsButton.setOnClickListener(mOnClickListener);

        TextView privacyButton = findViewById(ViewIds.privacyButton);
        TextStyleUtil.setUnderline(privacyButton, true);
        privacyButton.setOnClickListener(mOnClickListener);

        // Starts with the tip hidden, which matches the default selection of item 0 made when
        // nothing is purchased.
        ViewUtil.setInvisible(mSubscriptionTipView, true);
        // Draws the cached details right away with what 3, which carries both bits 1 and 2 that
        // the listener tests, so each item and the page state are set before any refresh result
        // arrives.
        for (String productId : PRODUCTS) {
            mOnProductInfoListener.onProductInfo(3, BillingManager.getInstance().getProductDetail(productId));
        }
        // The listener is added after the refresh is requested and stays registered until
        // onDestroy removes it.
        BillingManager.getInstance().refresh();
        BillingManager.getInstance().getProductListeners().addListener(mOnProductInfoListener);
    }

    /**
     * One listener serves back, terms, privacy and purchase, dispatched by view id.
     */
    private final View.OnClickListener mOnClickListener = v -> {
        int id = v.getId();
        if (id == ViewIds.backButton) {
            onBackPressed();
        } else if (id == ViewIds.termsButton) {
            // Each policy page is opened with its title, two local file names and two matching
            // remote addresses.
            PolicyPageLauncher.launch(this,
                    StringIds.termsTitle,
                    "Terms.html",
                    "Terms_cn.html",
                    "https://policy.example/bgeraser/Terms.html",
                    "https://policy.example/bgeraser/Terms_cn.html");
        } else if (id == ViewIds.privacyButton) {
            PolicyPageLauncher.launch(this,
                    StringIds.privacyTitle,
                    "AppPrivacy.html",
                    "AppPrivacy_cn.html",
                    "https://policy.example/bgeraser/AppPrivacy.html",
                    "https://policy.example/bgeraser/AppPrivacy_cn.html");
        } else if (id == ViewIds.purchaseButton) {
            // Index -1 means no item is selected, so tapping purchase then does nothing; otherwise
            // the index picks the id, e.g. index 1 buys the monthly subscription.
            int selected = mSelectGroupHelper.getSelectedIndex();
            if (selected != -1) {
                String productId = PRODUCTS[selected];
                BillingManager.getInstance().purchase(this, productId);
            }
        }
    };

    /**
     * The detail argument is not used: both products are read from BillingManager on each call, so
     * the page reflects their combined state. Returns early until both item views carry their
     * tags.
     */
    private void setProductPurchaseState(ProductDetail detail) {
        View subsItem = findItemViewByProductId("backgrounderaser_subs_month");
        View lifetimeItem = findItemViewByProductId("backgrounderaser_lifetime_vip");
        if (subsItem == null || lifetimeItem == null) {
            return;
        }

        ProductDetail subsDetail = BillingManager.getInstance().getProductDetail("backgrounderaser_subs_month");
        ProductDetail lifetimeDetail = BillingManager.getInstance().getProductDetail("backgrounderaser_lifetime_vip");
        boolean subsPurchased = subsDetail.isPurchased();
        boolean lifetimePurchased = lifetimeDetail.isPurchased();

        // When neither product is purchased, the offer page (child 0) is shown; if either one is
        // purchased, child 1 is shown and the bottom bar gets its background drawable.
        if (!subsPurchased && !lifetimePurchased) {
            mViewFlipper.setDisplayedChild(0);
            // 没有产品被购买时，默认选中第一个产品
            mSelectGroupHelper.setSelectedIndex(0);
        } else {
            mViewFlipper.setDisplayedChild(1);
            View bottomLayout = findViewById(ViewIds.bottomBar);
            bottomLayout.setBackgroundResource(DrawableIds.bottomBarBackground);
        }
    }

    /**
     * Refreshes a single item from its detail: the item is enabled only once loaded, its title is
     * chosen by product id, and its price, badge and original price are filled in or hidden.
     */
    private void setProductDetails(ProductDetail detail) {
        View view = findItemViewByProductId(detail.getProductId());
        if (view == null) return;
        boolean loaded = detail.isLoaded();

        ViewUtil.setEnabled(view, loaded);

        TextView titleText = view.findViewById(ViewIds.titleText);
        TextView discountBadge = view.findViewById(ViewIds.discountBadge);
        if ("backgrounderaser_subs_month".equals(detail.getProductId())) {
            titleText.setText(StringIds.subscriptionTitle);
        } else if ("backgrounderaser_lifetime_vip".equals(detail.getProductId())) {
            titleText.setText(StringIds.lifetimeTitle);
        }
        ImageView itemIcon = view.findViewById(ViewIds.itemIcon);
        TextView checkMark = view.findViewById(ViewIds.checkMark);
        TextView priceText = view.findViewById(ViewIds.priceText);
        TextView originalPriceText = view.findViewById(ViewIds.originalPriceText);

        ProgressBar loadingProgress = view.findViewById(ViewIds.loadingProgress);

        if (loaded) {
            loadingProgress.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            itemIcon.setVisibility(View.VISIBLE);
            checkMark.setVisibility(View.VISIBLE);
            priceText.setText(detail.getPrice());
            // The lifetime item always shows a fixed -50% badge, with its second price taken from
            // getDiscountedPrice with a multiple of 2.
            if ("backgrounderaser_lifetime_vip".equals(detail.getProductId())) {
                discountBadge.setVisibility(View.VISIBLE);
                discountBadge.setText("-50% OFF");
                double multiple = 2;
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText(detail.getDiscountedPrice(multiple));
                TextStyleUtil.setBold(originalPriceText, true);
            } else {
                // Subscription details
                if (detail.getDiscountPercent() > 0 && detail.getDiscountPercent() < 100) {
                    // For the subscription, the badge shows only for a percent strictly between 0
                    // and 100: a percent of 30 gives -30% OFF beside getOriginalPrice, while 0 or
                    // 100 hide both.
                    discountBadge.setVisibility(View.VISIBLE);
                    discountBadge.setText("-" + detail.getDiscountPercent() + "% OFF");
                    originalPriceText.setVisibility(View.VISIBLE);
                    originalPriceText.setText(detail.getOriginalPrice());
                    TextStyleUtil.setBold(originalPriceText, true);
                } else {
                    discountBadge.setVisibility(View.INVISIBLE);
                    originalPriceText.setVisibility(View.GONE);
                }
            }
            // Reapplies the selection listener's rule when the selected item is not at index 0, so
            // the tip appears once the subscription item has loaded.
            if (view.isSelected() && mSelectGroupHelper.getSelectedIndex() != 0) {
                ViewUtil.setInvisible(mSubscriptionTipView, false);
            }
        } else {
            // Product not loaded yet - show loading state
            loadingProgress.setVisibility(View.VISIBLE);

            // In debug builds an unloaded item still shows every field with fixed text; otherwise
            // its fields are hidden and the price is cleared while the progress bar shows.
            if (DebugConfig.isDebug) {
                titleText.setVisibility(View.VISIBLE);
                itemIcon.setVisibility(View.VISIBLE);
                checkMark.setVisibility(View.VISIBLE);
                priceText.setText("HK$128");
                discountBadge.setVisibility(View.VISIBLE);
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText("HK$128");
                TextStyleUtil.setBold(originalPriceText, true);
            } else {
                titleText.setVisibility(View.INVISIBLE);
                itemIcon.setVisibility(View.INVISIBLE);
                checkMark.setVisibility(View.INVISIBLE);
                priceText.setText("");
                originalPriceText.setVisibility(View.INVISIBLE);
                discountBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Bit 1 redraws the item for this detail and bit 2 re-evaluates the purchase state; a value
     * with both bits does both, the item first.
     */
    private final ProductInfoListener mOnProductInfoListener = (what, detail) -> {
        if (FlagUtil.hasFlag(what, 1)) {
            setProductDetails(detail);
        }
        if (FlagUtil.hasFlag(what, 2)) {
            setProductPurchaseState(detail);
        }
    };

    /**
     * Removes the listener before the base teardown, so BillingManager no longer calls into this
     * destroyed screen.
     */
    @Override
    public void onDestroy() {
        BillingManager.getInstance().getProductListeners().removeListener(mOnProductInfoListener);
        super.onDestroy();
    }
}
