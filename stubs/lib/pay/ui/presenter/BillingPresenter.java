package lib.pay.ui.presenter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import lib.billing.client.api.PurchaseRecord;

/**
 * Stand-in for the billing library's presenter: there is no store here, so nothing has been bought.
 * It restores the purchases on creation and answers with an empty list. A purchase cannot reach the store: the view
 * hears that billing is disconnected and nothing is bought.
 */
public class BillingPresenter {
    public interface BillingView {
        void onBillingDisconnected();

        void onPurchasesUpdated(List<PurchaseRecord> purchaseList);
    }

    private BillingView view;

    public BillingPresenter(Activity activity, BillingView view) {
        this.view = view;
        view.onPurchasesUpdated(new ArrayList<PurchaseRecord>());
    }

    /** Starts buying sku ("inapp" or "subs"): there is no store to connect to. */
    public void purchase(String sku, String type) {
        if (view != null) {
            view.onBillingDisconnected();
        }
    }

    public void release() {
        view = null;
    }
}
