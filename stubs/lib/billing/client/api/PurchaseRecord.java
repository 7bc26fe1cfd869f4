package lib.billing.client.api;

/**
 * Stand-in for the billing library's purchase record: one bought product.
 */
public class PurchaseRecord {
    private final String sku;

    public PurchaseRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
