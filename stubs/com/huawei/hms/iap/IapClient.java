// Stand-in for the HMS in-app purchases client (com.huawei.hms.iap.IapClient), not served. No store
// is reached: every user is unpaid. It lists the products of its catalogue with their prices, owns
// only the purchases that a test records with addOwnedPurchase, and a purchase request ends in a
// payment step that nothing here completes.
package com.huawei.hms.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapClient {

    public interface PriceType {
        int IN_APP_NONCONSUMABLE = 1;
    }

    /** The payment step a purchase intent leads to; no activity here answers it. */
    public static final String ACTION_PAY = "com.huawei.hms.iap.action.PAY";

    private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();
    private static final List<String> sOwnedPurchaseData = new ArrayList<>();
    private static final List<String> sOwnedSignatures = new ArrayList<>();

    static {
        CATALOGUE.put("pro_package_full", "€4.99");
        CATALOGUE.put("pro_package_theme_widgets", "€1.99");
        CATALOGUE.put("pro_package_tasks", "€1.99");
        CATALOGUE.put("pro_package_create_manipulate", "€1.99");
        CATALOGUE.put("pro_package_full_upgrade_from_old_bc_pro", "€2.99");
        CATALOGUE.put("pro_package_full_upgrade_support", "€2.99");
    }

    private final Activity mActivity;

    IapClient(Activity activity) {
        mActivity = activity;
    }

    /** Records an owned purchase (purchase JSON and its signature). Only tests call this. */
    public static synchronized void addOwnedPurchase(String inAppPurchaseData, String inAppSignature) {
        sOwnedPurchaseData.add(inAppPurchaseData);
        sOwnedSignatures.add(inAppSignature);
    }

    /** Forgets every recorded purchase. Only tests call this. */
    public static synchronized void clearOwnedPurchases() {
        sOwnedPurchaseData.clear();
        sOwnedSignatures.clear();
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        synchronized (IapClient.class) {
            return Task.forResult(new OwnedPurchasesResult(new ArrayList<>(sOwnedPurchaseData), new ArrayList<>(sOwnedSignatures)));
        }
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        if (req.getProductIds() != null) {
            for (String productId : req.getProductIds()) {
                if (CATALOGUE.containsKey(productId)) {
                    products.add(new ProductInfo(productId, CATALOGUE.get(productId)));
                }
            }
        }
        return Task.forResult(new ProductInfoResult(0, products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!CATALOGUE.containsKey(req.getProductId())) {
            return Task.forException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_EXIST)));
        }
        Intent pay = new Intent(ACTION_PAY).setPackage(mActivity.getPackageName())
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        PendingIntent resolution = PendingIntent.getActivity(mActivity, 0, pay, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return Task.forResult(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, resolution)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }
}
