/*
 * Shows an onboarding page with a continue button; the button stores onboarding position 1000,
 * opens MainActivity and closes this page.
 */
package com.welmerel.bizcal.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;

public class WhiteboardOnboardingPageActivity extends BaseAuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whiteboard_onboarding_page);
        getWindow().setBackgroundDrawableResource(R.color.body_bg);
        // Clearing the navigation icon removes the toolbar's back control on this page.
        mToolbar.setNavigationIcon(null);

        findViewById(R.id.whiteboard_onboarding_page_continue_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsHelper.Setup.setOnboardingPosition(WhiteboardOnboardingPageActivity.this, 1000);
                Intent intent = new Intent(WhiteboardOnboardingPageActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this page from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
            }
        });
    }
}
