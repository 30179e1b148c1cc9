/*
 * Robolectric tests of the pro purchase screen on the Huawei in-app purchase client. The first
 * test reaches the screen from the main drawer, compares the buy button with the store price and
 * answers the payment request with a cancel. The second test plants an owned purchase whose
 * signature fails verification and checks that neither the owned purchase nor a successful payment
 * result with the same data turns pro on. Purchases planted on IapClient are cleared after each
 * test, so one test's purchases do not carry into the next.
 */
package com.welmerel.bizcal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.ProUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoProActivityTest {

    /**
     * The application context, used to build the launch intent without an activity.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void forgetPurchases() {
        // Owned purchases are added and cleared through static calls on IapClient, so they are
        // removed here after every test.
        IapClient.clearOwnedPurchases();
    }

    /**
     * Builds and runs the activity through its start-up with the given intent, then idles the main
     * looper so the work it posted, such as loading store data, has finished before the caller
     * checks anything.
     */
    private GoProActivity open(Intent intent) {
        GoProActivity activity = Robolectric.buildActivity(GoProActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void goProShowsTheStorePriceAndAPurchaseAttemptEndsUnpaid() {
        ReturningUser.setUp(100000);
        MainActivity main = ReturningUser.start();
        main.findViewById(R.id.drawer_gopro_item_layout).performClick();
        // The intent the main activity started in response to the drawer click, checked to point
        // at the pro screen before that screen is opened with it.
        Intent goPro = ReturningUser.started(main, null);
        assertEquals(GoProActivity.class.getName(), goPro.getComponent().getClassName());
        GoProActivity activity = open(goPro);
        Button buy = activity.findViewById(R.id.fragment_go_pro_button);
        ProductInfoReq products = new ProductInfoReq();
        products.setProductIds(Collections.singletonList("pro_package_full"));
        // A one-element array holds the price, because the success listener's lambda can only
        // write into an effectively final variable.
        String[] price = new String[1];
        Iap.getIapClient(activity).obtainProductInfo(products).addOnSuccessListener(r -> price[0] = r.getProductInfoList().get(0).getPrice());
        // The listener runs only once the looper is idled; until then the price slot stays null.
        ShadowLooper.idleMainLooper();
        // The button text is passed as the message, so a failure shows what the button actually
        // said.
        assertTrue(buy.getText().toString(), buy.getText().toString().contains(price[0]));

        buy.performClick();
        ShadowLooper.idleMainLooper();
        // A click on buy starts the payment through an IntentSender request, which the shadow
        // records together with its request code.
        ShadowActivity.IntentSenderRequest payment = shadowOf(activity).getLastIntentSenderRequest();
        assertNotNull(payment);
        assertEquals(7, payment.requestCode);

        // The payment step answers "cancelled": nothing is bought.
        activity.onActivityResult(7, Activity.RESULT_CANCELED, new Intent().putExtra("returnCode", 60000));
        ShadowLooper.idleMainLooper();
        // The pro feature flag and the billing state are both checked, because they are read
        // through separate paths and either one could unlock the product.
        assertFalse(ProUtil.isFeatureEnabled(activity, activity, 7));
        assertFalse(activity.getInAppBilling().itemPurchased(7));
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyUnlocksNothing() {
        // The purchase data names the full pro product as purchased, but it carries a signature
        // that does not verify.
        IapClient.addOwnedPurchase("{\"productId\":\"pro_package_full\",\"purchaseState\":0}", "Zm9yZ2Vk");
        GoProActivity activity = open(GoProActivity.getLaunchIntent(mContext));

        assertFalse(activity.getInAppBilling().itemPurchased(7));
        // Recomputing pro status from the billing state must keep the feature off as well, not
        // only the first query made at start-up.
        ProUtil.updateProStatus(activity, activity.getInAppBilling());
        ShadowLooper.idleMainLooper();
        assertFalse(ProUtil.isFeatureEnabled(activity, activity, 7));

        // The same data and signature, sent back as a successful payment result, must not unlock
        // the feature either.
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", "{\"productId\":\"pro_package_full\",\"purchaseState\":0}")
                .putExtra("inAppDataSignature", "Zm9yZ2Vk"));
        ShadowLooper.idleMainLooper();
        assertFalse(ProUtil.isFeatureEnabled(activity, activity, 7));
    }
}
