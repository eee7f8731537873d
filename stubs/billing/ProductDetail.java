// Stand-in: replaces the billing library's product details. Part of the billing stand-in
// (BillingManager): no store is asked, so a detail has only the price it is given and nothing is
// purchased.
package billing;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * One product as the store would describe it. In the stand-in it is loaded only once a price is
 * given (BillingManager.setProductPrice), and only test code can mark it purchased.
 */
public class ProductDetail {

    private final String productId;
    private boolean purchased;
    private String currencyCode;
    private long priceMicros;
    private long originalPriceMicros;

    public ProductDetail(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    /** Whether the price was given. */
    public boolean isLoaded() {
        return currencyCode != null;
    }

    void setPrice(long priceMicros, long originalPriceMicros, String currencyCode) {
        this.priceMicros = priceMicros;
        this.originalPriceMicros = originalPriceMicros;
        this.currencyCode = currencyCode;
    }

    private String format(long micros) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(micros / 1_000_000.0);
    }

    public boolean isPurchased() {
        return purchased;
    }

    void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /** Price text; empty while not loaded. */
    public String getPrice() {
        return isLoaded() ? format(priceMicros) : "";
    }

    /** Price text before the offer (a subscription's base price); empty while not loaded. */
    public String getOriginalPrice() {
        return isLoaded() ? format(originalPriceMicros) : "";
    }

    /** Price text of multiple times the price; empty while not loaded. */
    public String getDiscountedPrice(double multiple) {
        return isLoaded() ? format(Math.round(priceMicros * multiple)) : "";
    }

    /** How much the price is below the original price, in percent; 0 without an original price. */
    public int getDiscountPercent() {
        if (!isLoaded() || originalPriceMicros <= 0) {
            return 0;
        }
        return (int) Math.round(100.0 * (originalPriceMicros - priceMicros) / originalPriceMicros);
    }
}
