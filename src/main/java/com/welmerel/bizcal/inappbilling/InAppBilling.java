/*
 * Implements the billing contract on the HMS IAP client. Setup creates the client and checks that
 * the environment is ready. updateInventory loads owned non-consumable purchases, accepts them
 * only if every signature verifies against the embedded RSA key, and then calls listProducts,
 * which loads prices and signals the caller. itemPurchased and getPriceForItem only read the lists
 * cached by these steps. The purchase and sign-in screens use request codes 7 and 6666, and their
 * results come back through handlePurchaseResult; handleFailure sets the error flag, and once it
 * is set updateInventory skips all queries.
 */
package com.welmerel.bizcal.inappbilling;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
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
import com.huawei.hms.support.log.common.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InAppBilling extends BaseInAppBilling {

    /**
     * Filled by listProducts, and null before its first success or after a failure, in which case
     * every price lookup returns null.
     */
    private List<ProductInfo> mProductList;
    /**
     * Raw purchase JSON strings, kept only when every signature in a batch verified; null
     * otherwise.
     */
    private List<String> mPurchaseDataList;
    /**
     * Set by failures and by a -1 sign-in or purchase result, and cleared on setup and on a 0
     * sign-in result; while set, updateInventory reports completion without querying.
     */
    private boolean mErrorOccurred;
    /**
     * listProducts overwrites this after the purchase query, so its final value follows the
     * product query.
     */
    private boolean mLastQuerySuccessful;
    /**
     * Null until setup runs; updateInventory does nothing at all while it is null, not even
     * calling its listener.
     */
    private IapClient mIapClient;
    /**
     * Besides the setup result, failure paths and activity results also call this listener, so it
     * can fire more than once.
     */
    private InAppBillingSetupCompletedListener mInAppBillingSetupCompletedListener;

    public InAppBilling(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setupInAppBilling(InAppBillingSetupCompletedListener inAppBillingSetupCompletedListener) {
        setupBillingClient(inAppBillingSetupCompletedListener);
    }

    /**
     * The listener fires on success, and also on most failures through handleFailure; it does not
     * fire when a sign-in screen is launched instead.
     */
    private void setupBillingClient(final InAppBillingSetupCompletedListener inAppBillingSetupCompletedListener) {
        mInAppBillingSetupCompletedListener = inAppBillingSetupCompletedListener;
        mErrorOccurred = false;
        mIapClient = Iap.getIapClient(mActivity);
        Task<IsEnvReadyResult> task = mIapClient.isEnvReady();
        task.addOnSuccessListener(result -> {
            if (mInAppBillingSetupCompletedListener != null) {
                mInAppBillingSetupCompletedListener.onInAppBillingSetupCompleted();
            }
        });
        task.addOnFailureListener(this::handleFailure);
    }

    @Override
    public boolean itemPurchased(int packageType) {
        // Package types with no mapping give a null SKU, so the answer is false.
        return itemPurchased(getItemSkuForPackage(packageType));
    }

    @Override
    public boolean itemPurchased(String itemSku) {
        // Before any successful inventory update the list is null, so every item reads as not
        // purchased.
        if (itemSku != null && mPurchaseDataList != null) {
            for (String purchaseData : mPurchaseDataList) {
                try {
                    // Each entry is parsed again on every call; entries with bad JSON are skipped
                    // instead of failing the lookup.
                    InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchaseData);
                    // The product ID must match and the state must be PURCHASED; a matching order
                    // in any other state does not count.
                    if (inAppPurchaseData.getProductId().equals(itemSku) && inAppPurchaseData.getPurchaseState() == InAppPurchaseData.PurchaseState.PURCHASED) {
                        return true;
                    }
                } catch (JSONException e) {
                    // ignore error
                }
            }
        }
        return false;
    }

    @Override
    public String getPriceForItem(int packageType) {
        return getPriceForItem(getItemSkuForPackage(packageType));
    }

    @Override
    public String getPriceForItem(String itemSku) {
        // Only SKUs that listProducts requested can have a price; for any other SKU, including
        // null, the result is null.
        if (mProductList == null) {
            return null;
        }
        for (ProductInfo productInfo : mProductList) {
            if (productInfo.getProductId().equals(itemSku)) {
                return productInfo.getPrice();
            }
        }
        return null;
    }

    @Override
    public void updateInventory(boolean refreshBilling, final BaseQueryInventoryFinishedListener queryInventoryFinishedListener) {
        // After a failure the queries are skipped, but the listener still fires so callers waiting
        // on it can continue.
        if (mErrorOccurred) {
            if (queryInventoryFinishedListener != null) {
                queryInventoryFinishedListener.onQueryInventoryFinished();
            }
        } else if (mIapClient != null) {
            OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
            ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
            Task<OwnedPurchasesResult> task = mIapClient.obtainOwnedPurchases(ownedPurchasesReq);
            task.addOnSuccessListener(result -> {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // Starting at false makes an empty list count as failed: with zero entries the
                    // loop never runs and the cached purchases become null.
                    boolean verifyResult = false;
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The signature list is read at the same index as the data list, so the
                        // two lists must line up one to one.
                        String inAppSignature = result.getInAppSignature().get(i);
                        verifyResult = verify(inAppPurchaseData, inAppSignature);
                        if (!verifyResult) {
                            // One bad signature rejects the whole batch. For example, with three
                            // purchases and the second failing, the loop stops there and all three
                            // are dropped.
                            break;
                        }
                    }
                    if (verifyResult) {
                        mPurchaseDataList = result.getInAppPurchaseDataList();
                        mLastQuerySuccessful = true;
                    } else {
                        mPurchaseDataList = null;
                    }

                }
                // Prices are requested whether or not the purchases verified, and the caller is
                // notified only from listProducts.
                listProducts(queryInventoryFinishedListener);
            });
            task.addOnFailureListener(e -> {
                // Cached purchases are cleared before handleFailure, which may also notify the
                // setup listener.
                mPurchaseDataList = null;
                handleFailure(e);
                listProducts(queryInventoryFinishedListener);
            });
        }
    }

    private void listProducts(final BaseQueryInventoryFinishedListener queryInventoryFinishedListener) {
        List<String> productIds = new ArrayList<>();
        // Only this one product is requested, so prices exist just for this SKU.
        productIds.add("pro_package_full");

        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
        req.setProductIds(productIds);

        Task<ProductInfoResult> task = mIapClient.obtainProductInfo(req);
        task.addOnSuccessListener(result -> {
            mProductList = result.getProductInfoList();
            // Success needs both a product list and return code 0. For example, verified purchases
            // followed by a nonzero return code leave the flag false.
            mLastQuerySuccessful = mProductList != null && result.getReturnCode() == 0;
            // Unlike the error path in updateInventory, this path has no null check, so a listener
            // must be passed whenever the queries run.
            queryInventoryFinishedListener.onQueryInventoryFinished();
        });

        task.addOnFailureListener(e -> {
            mProductList = null;
            handleFailure(e);
            queryInventoryFinishedListener.onQueryInventoryFinished();
        });
    }

    @Override
    public void refreshPurchases() {

    }

    @Override
    public void onProPackageSelected(int packageType) {
        onProPackageSelected(getItemSkuForPackage(packageType));
    }

    @Override
    public void onProPackageSelected(String itemSku) {
        if (mActivity != null) {
            // The check uses the cached purchase list, so it is only accurate after
            // updateInventory has completed.
            if (!itemPurchased(itemSku)) {
                PurchaseIntentReq req = new PurchaseIntentReq();
                // The request always names the full package, whichever SKU was selected.
                req.setProductId("pro_package_full");
                req.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
                req.setDeveloperPayload("test");
                // Requires setup to have created the client first.
                Task<PurchaseIntentResult> task = mIapClient.createPurchaseIntent(req);
                task.addOnSuccessListener(result -> {
                    Status status = result.getStatus();
                    if (status.hasResolution()) {
                        try {
                            // Request code 7 makes the activity result reach the matching case in
                            // handlePurchaseResult; with no resolution, no screen opens.
                            status.startResolutionForResult(mActivity, 7);
                        } catch (IntentSender.SendIntentException exp) {
                            handleFailure(exp);
                        }
                    }
                });
                task.addOnFailureListener(this::handleFailure);
            } else {
                Toast.makeText(mActivity, R.string.already_purchased, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only a not-signed-in error that has a resolution, raised while the activity is GoProActivity
     * or DialogActivity, opens the sign-in screen (request 6666), and its result arrives later. A
     * not-signed-in error without a resolution or outside those activities changes nothing and
     * notifies no one. Every other error sets the error flag, clears purchases and notifies the
     * setup listener so the caller can go on without billing.
     */
    private void handleFailure(Exception e) {
        if (e instanceof IapApiException) {
            IapApiException apiException = (IapApiException) e;
            Status status = apiException.getStatus();
            if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                if (status.hasResolution()) {
                    try {
                        if (mActivity instanceof GoProActivity || mActivity instanceof DialogActivity) {
                            status.startResolutionForResult(mActivity, 6666);
                        }
                    } catch (IntentSender.SendIntentException exp) {
                        // If the sign-in screen cannot be launched, this is handled like any other
                        // error.
                        mErrorOccurred = true;
                        mPurchaseDataList = null;
                        if (mInAppBillingSetupCompletedListener != null) {
                            mInAppBillingSetupCompletedListener.onInAppBillingSetupCompleted();
                        }
                    }
                }
            } else {
                mErrorOccurred = true;
                mPurchaseDataList = null;
                if (mInAppBillingSetupCompletedListener != null) {
                    mInAppBillingSetupCompletedListener.onInAppBillingSetupCompleted();
                }
            }
        } else {
            mErrorOccurred = true;
            mPurchaseDataList = null;
            if (mInAppBillingSetupCompletedListener != null) {
                mInAppBillingSetupCompletedListener.onInAppBillingSetupCompleted();
            }
        }
    }

    @Override
    public boolean getLastQuerySuccessful() {
        return mLastQuerySuccessful;
    }

    @Override
    public void finish() {

    }

    @Override
    public String getItemSkuForPremiumAllFeatures() {
        return null;
    }

    @Override
    public String getItemSkuForUpgradePackage() {
        return "pro_package_full_upgrade_from_old_bc_pro";
    }

    @Override
    public String getItemSkuForUpgradePackageSupport() {
        return "pro_package_full_upgrade_support";
    }

    @Override
    public String getItemSkuForSpecialOffer() {
        return null;
    }

    @Override
    public boolean handlePurchaseResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 6666:
                if (data != null) {
                    // A missing extra defaults to 1, which matches neither case, so only the
                    // listener fires.
                    int returnCode = data.getIntExtra("returnCode", 1);
                    switch (returnCode) {
                        case -1:
                            mErrorOccurred = true;
                            mPurchaseDataList = null;
                            break;
                        case 0:
                            mErrorOccurred = false;
                            mLastQuerySuccessful = true;
                            break;
                    }
                    // The listener fires for any return code once data is present, so the caller
                    // can reload its state after sign-in.
                    if (mInAppBillingSetupCompletedListener != null) {
                        mInAppBillingSetupCompletedListener.onInAppBillingSetupCompleted();
                    }
                }
                break;
            case 7:
                if (data != null && mIapClient != null) {
                    PurchaseResultInfo purchaseResultInfo = mIapClient.parsePurchaseResultInfoFromIntent(data);
                    switch (purchaseResultInfo.getReturnCode()) {
                        case 0:
                            // A verified purchase is not added to the cached list; itemPurchased
                            // stays unchanged until the next inventory update.
                            boolean verifyResult = verify(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
                            if(verifyResult && mInAppBillingSetupCompletedListener != null) mInAppBillingSetupCompletedListener.onInAppBillingSetupCompleted();
                            return verifyResult;
                        case -1:
                            // Marks the error flag, so later updateInventory calls skip their
                            // queries.
                            mErrorOccurred = true;
                            mPurchaseDataList = null;
                            break;
                        case 60000:
                            // Returns false without changing any state or notifying anyone.
                            return false;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns false when either input is null. Otherwise it builds the RSA public key from its
     * X.509 encoding and checks a SHA256withRSA signature over the UTF-8 bytes of the purchase
     * JSON. Checked exceptions, such as a bad key spec or signature error, are printed and count
     * as a failed check, while runtime exceptions are thrown again to the caller.
     */
    private static boolean verify(String purchaseData, String signature) {
        if(purchaseData != null && signature != null) {
            try {
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                byte[] decodedKey = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqzvpnc48GauqwqcVPr1S6HEF4TlW3PHMv9Np10pmR044lkERkJFmkHKrsnWrLM/1W0TNn1a78vCHXwxx1tuaj7z/KDUAyASWaabcxWTuDSb8ljR+Ih9WA+YNZ6uys9xvS4PO5GACJwE2I5Rbj2kZRAIuqXOycgROJMm6oDw0JB8NFkxl9bGS+Cys10kkJXXlSPAaD3GfKVH0ExeYBa7ruGj4ldOWykZp/qY/ThkIUQ301sQwifudYM/wyzvR0cBQ/zXazaoUygRpQUsjyuxHZNwYdcOZmvSs8tZNRL33HH5mcxgxk8SaH1+gY2aDqkHZYk9DThbFVQNbPVn4UOD92wIDAQAB");
                PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
                Signature signatureAlgorithm = Signature.getInstance("SHA256WithRSA");
                signatureAlgorithm.initVerify(publicKey);
                signatureAlgorithm.update(purchaseData.getBytes(StandardCharsets.UTF_8));
                return signatureAlgorithm.verify(Base64.decode(signature));
            } catch (RuntimeException re) {
                throw re;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Maps 1, 2, 4 and 7 to their SKUs; any other value gives null, which the lookups treat as not
     * purchased and without a price.
     */
    private String getItemSkuForPackage(int packageType) {
        switch (packageType) {
            case 1:
                return "pro_package_theme_widgets";
            case 2:
                return "pro_package_tasks";
            case 4:
                return "pro_package_create_manipulate";
            case 7:
                return "pro_package_full";
        }
        return null;
    }
}
