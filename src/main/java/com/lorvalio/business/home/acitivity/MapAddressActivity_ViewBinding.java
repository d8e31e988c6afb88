/*
 * Assigns the seven view fields of MapAddressActivity from views looked up by id under a source
 * view, and sets them back to null on unbind; a binding can be cleared only once.
 */
package com.lorvalio.business.home.acitivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvalio.R;
import com.lorvalio.view.DelEditText;

public class MapAddressActivity_ViewBinding implements Unbinder {
  private MapAddressActivity target;

  @UiThread
  public MapAddressActivity_ViewBinding(MapAddressActivity target) {
    // Uses the window's decor view as the source, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapAddressActivity_ViewBinding(MapAddressActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has a different type; the quoted field
    // name goes into that error.
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchBox'", DelEditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.lvAddress = Utils.findRequiredViewAsType(source, R.id.lvAddress, "field 'lvAddress'", ListView.class);
    target.llSearchContent = Utils.findRequiredViewAsType(source, R.id.llSearchContent, "field 'llSearchContent'", LinearLayout.class);
    target.lvSearchResult = Utils.findRequiredViewAsType(source, R.id.lvSearchResult, "field 'lvSearchResult'", ListView.class);
    target.rlLocation = Utils.findRequiredViewAsType(source, R.id.rlLocation, "field 'rlLocation'", RelativeLayout.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapAddressActivity target = this.target;
    // A second unbind throws, because target is set to null here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer holds the views.
    target.searchBox = null;
    target.tvCancel = null;
    target.lvAddress = null;
    target.llSearchContent = null;
    target.lvSearchResult = null;
    target.rlLocation = null;
    target.ivLocation = null;
  }
}
