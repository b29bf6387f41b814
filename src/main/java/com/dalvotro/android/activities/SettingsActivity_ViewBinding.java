/*
 * Binds the settings screen's language spinner to a SettingsActivity and forwards its selections
 * to the activity. The one-argument constructor uses the window's decor view as the root. The
 * two-argument constructor finds the spinner, stores it in the activity's field and routes each
 * selection to onLanguageSelected. unbind may run only once: it clears the target, the field and
 * the listener, and a second call throws.
 */
package com.dalvotro.android.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvotro.android.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Kept so unbind can detach the listener from the same view after the activity's field has been
   * nulled.
   */
  private View view2131296417;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.spinner_language, "field 'languageSpinner' and method 'onLanguageSelected'");
    target.languageSpinner = Utils.castView(view, R.id.spinner_language, "field 'languageSpinner'", Spinner.class);
    view2131296417 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the spinner and the selected position p2 reach the activity; the row view p1 and
        // the id p3 are dropped.
        target.onLanguageSelected(
          Utils.castParam(p0, "onItemSelected", 0, "onLanguageSelected", 0, Spinner.class),
          p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
        
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the rest of the cleanup makes any repeated call fail at the check
    // above instead of touching cleared state.
    this.target = null;

    target.languageSpinner = null;

    ((AdapterView<?>) view2131296417).setOnItemSelectedListener(null);
    view2131296417 = null;
  }
}
