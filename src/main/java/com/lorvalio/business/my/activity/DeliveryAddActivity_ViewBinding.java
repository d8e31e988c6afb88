/*
 * Binds DeliveryAddActivity's eight view fields to layout views by ID and clears them again. The
 * one-argument constructor searches the window's decor view. unbind nulls every field and may run
 * only once.
 */
package com.lorvalio.business.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvalio.R;
import com.lorvalio.view.DinProEditText;

public class DeliveryAddActivity_ViewBinding implements Unbinder {
  private DeliveryAddActivity target;

  @UiThread
  public DeliveryAddActivity_ViewBinding(DeliveryAddActivity target) {
    // Looks views up in the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliveryAddActivity_ViewBinding(DeliveryAddActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has this ID or it has another type; the quoted
    // field name is used in that error.
    target.etConsignee = Utils.findRequiredViewAsType(source, R.id.etConsignee, "field 'etConsignee'", EditText.class);
    target.ivThreeLineLocation = Utils.findRequiredViewAsType(source, R.id.ivThreeLineLocation, "field 'ivThreeLineLocation'", ImageView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", DinProEditText.class);
    target.rlChooseAddress = Utils.findRequiredViewAsType(source, R.id.rlChooseAddress, "field 'rlChooseAddress'", RelativeLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.etHouseNumber = Utils.findRequiredViewAsType(source, R.id.etHouseNumber, "field 'etHouseNumber'", EditText.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryAddActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etConsignee = null;
    target.ivThreeLineLocation = null;
    target.etPhone = null;
    target.rlChooseAddress = null;
    target.tvAddress = null;
    target.etHouseNumber = null;
    target.tvDelete = null;
    target.tvConfirm = null;
  }
}
