/*
 * Shows purchasable credit packs in a three-column grid and sells them through Play in-app billing
 * via the Checkout library. The pack list comes from the backend first. Only then is billing
 * started and the inventory loaded, because the SKU list is built from the fetched packs. A
 * successful purchase is reported through the inherited credit() call, which updates the balance.
 * It is then consumed so the same pack can be bought again, and the inventory is reloaded
 * afterwards.
 */
package com.garvivex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;
import com.garvivex.android.R;
import com.garvivex.android.adapters.CreditAdapter;
import com.garvivex.android.models.BaseResponse;
import com.garvivex.android.models.Credits;
import com.garvivex.android.utils.App;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

public class BuyCreditActivity extends BaseActivity {

    private RecyclerView rvCredits;
    private CreditAdapter adapterCredit;
    int amount = 0;
    /**
     * Shared with the adapter by reference, so it is filled in place and the adapter is notified
     * rather than replaced.
     */
    public ArrayList<Credits> credits = new ArrayList<>();
    /**
     * Latest inventory snapshot, written by every InventoryCallback. It is null until the first
     * load finishes.
     */
    public Inventory.Products products;

    /**
     * Bound to this activity at construction, started once the pack list arrives and stopped in
     * onDestroy.
     */
    private final ActivityCheckout mCheckout = Checkout.forActivity(this, App.get().getBilling());
    private Inventory mInventory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so BaseActivity can find the credit button and
        // ad view in it.
        setContentView(R.layout.activity_buy_credit);
        super.onCreate(savedInstanceState);

        rvCredits = findViewById(R.id.rvCredits);
        adapterCredit = new CreditAdapter(this, credits);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        rvCredits.setLayoutManager(mLayoutManager);
        rvCredits.setItemAnimator(new DefaultItemAnimator());
        rvCredits.setAdapter(adapterCredit);
        rvCredits.setNestedScrollingEnabled(false);

        getCredits();

    }

    /**
     * Loads the pack list for this device. On a true result the packs are appended to credits and
     * billing is started; otherwise an error toast is shown. Each call appends, and only onCreate
     * calls it.
     */
    public void getCredits(){

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url("http://backend.example/app/api/credits.php?deviceID="+deviceID)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                String res = response.body().string();
                Log.d("getCredits", res);

                final BaseResponse item = new Gson().fromJson(res, BaseResponse.class);

                if(item.isResult()){

                    // addAll runs on the network thread before the UI hop, so getInAppSkus below
                    // already sees the new packs.
                    credits.addAll(item.getCredits());

                BuyCreditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checkout is started and the purchase flow registered only here, after
                        // the packs are known. purchase() relies on getPurchaseFlow() and needs
                        // this to have run.
                        mCheckout.start();
                        mCheckout.createPurchaseFlow(new PurchaseListener());

                        mInventory = mCheckout.makeInventory();
                        mInventory.load(
                                Inventory.Request.create()
                                        .loadAllPurchases()
                                        .loadSkus("inapp", getInAppSkus()),
                                new InventoryCallback() {
                                    @Override
                                    public void onLoaded(Inventory.Products products) {
                                        // super.onLoaded stores the products snapshot before the
                                        // grid is redrawn.
                                        super.onLoaded(products);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapterCredit.notifyDataSetChanged();
                                            }
                                        });

                                    }
                                }
                        );

                    }
                });

                }else{
                    BuyCreditActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.error(BuyCreditActivity.this.getApplicationContext(), getString(R.string.an_error_occurred), Toasty.LENGTH_LONG, true).show();
                        }
                    });
                }




            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding the result lets Checkout finish the purchase flow, which then calls
        // PurchaseListener.
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Checkout is stopped before the activity is torn down, releasing the billing connection
        // it holds.
        mCheckout.stop();

        super.onDestroy();
    }

    /**
     * Both outcomes of a consume request lead to the same inventory reload, so the state is
     * refreshed whether or not the consume succeeded.
     */
    private <T> RequestListener<T> makeRequestListener() {
        return new RequestListener<T>() {
            @Override
            public void onSuccess(@Nonnull T result) {
                reloadInventory();
            }

            @Override
            public void onError(int response, @Nonnull Exception e) {
                reloadInventory();
            }
        };
    }

    private void reloadInventory() {
        Inventory.Request request = Inventory.Request.create();
        request.loadAllPurchases();
        request.loadSkus("inapp", getInAppSkus());
        mCheckout.loadInventory(request, new InventoryCallback());

    }

    /**
     * Builds the SKU list in the order of credits. It is empty if the pack list hasn't loaded, in
     * which case no SKUs are requested.
     */
    private List<String> getInAppSkus() {
        List<String> skus = new ArrayList<>();

        for (Credits credit : credits){

            skus.add(credit.getProduct_id());

        }

        return skus;
    }

    /**
     * Starts a Play purchase of the given product ID once billing is ready. The outcome arrives
     * through the purchase flow registered in getCredits().
     */
    public void purchase(String id){

        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests requests) {
                requests.purchase( "inapp", id, null, mCheckout.getPurchaseFlow());
            }
        });

    }

    /**
     * Stores every loaded inventory into products; getCredits subclasses it to also redraw the
     * grid.
     */
    private class InventoryCallback implements Inventory.Callback {

        @Override
        public void onLoaded(Inventory.Products products) {
            BuyCreditActivity.this.products = products;
        }
    }

    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(Purchase purchase) {

            // The backend is told first, with the purchase token, so the balance is credited.
            // Consuming afterwards makes the pack purchasable again.
            BuyCreditActivity.this.credit("inapp",purchase.sku,purchase.token);

            mCheckout.whenReady(new Checkout.EmptyListener() {
                @Override
                public void onReady(@Nonnull BillingRequests requests) {
                    requests.consume(purchase.token, makeRequestListener());
                }
            });

        }

        @Override
        public void onError(int response, Exception e) {
            // Any billing error from the purchase flow ends here with a generic short toast, and
            // nothing is sent to the backend.
            Toasty.error(BuyCreditActivity.this.getApplicationContext(), getString(R.string.an_error_occurred), Toasty.LENGTH_SHORT, true).show();
        }
    }



}
