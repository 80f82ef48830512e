package app.core.main.common.data.model.purchase;

/**
 * What the server answered to a purchase: its status ("ok", or why not) and the prices it charged
 * (full, discount, adjusted and final), as text.
 */
public class PurchaseResult {
    public String status;
    public String fullPrice;
    public String discount;
    public String adjustedPrice;
    public String price;

    public void setStatus(String status) {
        this.status = status;
    }

    /** The server took the order; anything else in status says why not. */
    public boolean isSuccess() {
        return "ok".equalsIgnoreCase(status);
    }
}
