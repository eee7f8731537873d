// Stand-in: replaces the Google Play billing client. Nothing is bought or queried: every
// product is unpaid, has only the price it is given (setProductPrice), and a purchase never
// completes. Connecting (init) tells the app the purchase state with a BillingStateEvent.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Billing stand-in: always unpaid.
 */
public class BillingManager {

    private static final BillingManager INSTANCE = new BillingManager();

    private final Map<String, ProductDetail> details = new HashMap<>();
    private final ProductListeners productListeners = new ProductListeners();
    private boolean ready;
    private boolean paid;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /** Listeners of product changes. */
    public static class ProductListeners {
        private final List<ProductInfoListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(ProductInfoListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(ProductInfoListener listener) {
            listeners.remove(listener);
        }

        void notify(int what, ProductDetail detail) {
            for (ProductInfoListener listener : new ArrayList<>(listeners)) {
                listener.onProductInfo(what, detail);
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * "Connects": there is no store, so it is marked ready and, as the store's answer would, the
     * purchase state is posted on the app bus from the main thread once the caller has returned.
     */
    public void init() {
        ready = true;
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new BillingStateEvent()));
    }

    /** Asks for prices and purchases again; the stand-in has nothing new to report. */
    public void refresh() {
        init();
    }

    /** Buying is not possible in the stand-in; nothing happens. */
    public void purchase(Activity activity, String productId) {
    }

    public synchronized ProductDetail getProductDetail(String productId) {
        ProductDetail detail = details.get(productId);
        if (detail == null) {
            detail = new ProductDetail(productId);
            detail.setPurchased(paid);
            details.put(productId, detail);
        }
        return detail;
    }

    /**
     * What the store would answer about a product's price. No store is asked, so a product has a
     * price only once one is given here; the listeners are told (what = 1). The purchase state
     * stays as it is.
     */
    public void setProductPrice(String productId, long priceMicros, long originalPriceMicros, String currencyCode) {
        ProductDetail detail = getProductDetail(productId);
        detail.setPrice(priceMicros, originalPriceMicros, currencyCode);
        productListeners.notify(1, detail);
    }

    public ProductListeners getProductListeners() {
        return productListeners;
    }

    /** True when anything is bought: never, in the stand-in. */
    public boolean isPaid() {
        return paid;
    }

    public boolean isPurchased(String productId) {
        return getProductDetail(productId).isPurchased();
    }
}
