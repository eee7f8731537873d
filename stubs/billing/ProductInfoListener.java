// Stand-in: replaces the billing library's product callback. Part of the billing stand-in
// (BillingManager), which knows only the prices it is given and always answers unpaid.
package billing;

/**
 * Told about a product. what is a bit set: 1 the details (price) changed, 2 the purchase state.
 */
public interface ProductInfoListener {

    void onProductInfo(int what, ProductDetail detail);
}
