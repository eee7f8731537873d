// Stand-in: replaces the billing library's product details. Part of the billing stand-in
// (BillingManager): no store is asked, so details are never loaded and nothing is purchased.
package billing;

/**
 * One product as the store would describe it. In the stand-in it is never loaded (no price) and
 * only test code can mark it purchased.
 */
public class ProductDetail {

    private final String productId;
    private boolean purchased;

    public ProductDetail(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    /** Whether the store sent the price; always false here. */
    public boolean isLoaded() {
        return false;
    }

    public boolean isPurchased() {
        return purchased;
    }

    void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /** Price text; empty while not loaded. */
    public String getPrice() {
        return "";
    }

    public String getOriginalPrice() {
        return "";
    }

    /** Price text of multiple times the price; empty while not loaded. */
    public String getDiscountedPrice(double multiple) {
        return "";
    }

    public int getDiscountPercent() {
        return 0;
    }
}
