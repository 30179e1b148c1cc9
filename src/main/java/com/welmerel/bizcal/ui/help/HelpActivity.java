/*
 * Hosts the in-app help screens in a single fragment container. A caller builds the launch intent
 * with the nav position it came from. onCreate themes the toolbar and seeds the container with
 * HelpFragmentStart. Later help screens are pushed onto the fragment back stack, and back
 * navigation unwinds them one at a time before the activity closes with a fade.
 */
package com.welmerel.bizcal.ui.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;

public class HelpActivity extends BaseActivity {

  public static Intent getLaunchIntent(Context context, int lastVisitedNavPoint) {
    // The position travels under the same "nav_pos" key that onCreate reads back.
    return new Intent(context, HelpActivity.class).putExtra("nav_pos", lastVisitedNavPoint);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_help);
    getWindow().setBackgroundDrawable(null);

    // -2 is used when the extra is absent; HelpFragmentStart maps any position it has no case for,
    // including -2, to the month view.
    final int lastVisitedNavPoint = getIntent().getIntExtra("nav_pos", -2);

    mToolbar.setTitle(R.string.help);
    int actionbarContentColor = ThemeUtil.getActionbarContentColor(this, Settings.Themecolor.getTheme(this));
    Drawable overflow = mToolbar.getOverflowIcon();
    Util.colorizeDrawable(overflow, actionbarContentColor);
    mToolbar.setOverflowIcon(overflow);

    FragmentManager fragmentManager = getSupportFragmentManager();
    // After recreation the fragment manager restores the tagged start fragment itself, so adding
    // it unconditionally would stack a second copy.
    if (fragmentManager.findFragmentByTag("help_fragment_start") == null) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(R.id.help_fragment_container, HelpFragmentStart.newInstance(lastVisitedNavPoint), "help_fragment_start");
      transaction.commit();
    }

    ThemeUtil.updateStatusBarIconColor(this, 0);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Only when no pushed help screen remains does back finish the activity.
    if(fragmentManager.getBackStackEntryCount() > 0)
      fragmentManager.popBackStack();
    else {
      super.onBackPressed();
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
  }
}
