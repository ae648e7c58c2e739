/*
 * Binds MainActivity's view fields to views found by id in source through ButterKnife's Finder,
 * and clears them again in reset. Each required lookup passes the field name as its description,
 * and prompt_view is the one optional view.
 */
package com.renroria.android.ui.activities;

import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.roughike.bottombar.BottomBar;
import com.renroria.android.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.drawerLayout = (DrawerLayout) finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.centerLogo = (ImageView) finder.findRequiredView(source, R.id.centerLogo, "field 'centerLogo'");
    // An optional lookup, so promptView is left null when the layout has no prompt_view.
    target.promptView = (DefaultLayoutPromptView) finder.findOptionalView(source, R.id.prompt_view);
    target.bottomBar = (BottomBar) finder.findRequiredView(source, R.id.bottomBar, "field 'bottomBar'");
  }

  /**
   * Nulls the same five fields that inject sets, dropping the activity's references to the views.
   */
  public static void reset(MainActivity target) {
    target.mToolbar = null;
    target.drawerLayout = null;
    target.centerLogo = null;
    target.promptView = null;
    target.bottomBar = null;
  }
}
