/*
 * Binds fifteen views from a view tree onto fields of an OrderDetailActivity, and clears them
 * again on unbind. The one-argument constructor searches the activity's window decor view, while
 * the two-argument one searches any given root. Every lookup is required, so a missing id or a
 * view of the wrong class throws during construction. unbind() nulls the same fields and may
 * succeed only once.
 */
package com.lorvalio.business.home.acitivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvalio.R;
import com.lorvalio.view.DinProTextView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled; null means unbind() has already run.
   */
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Searches from the decor view, so the activity's layout with these ids must already be in its
    // window when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not
    // of the given class; the quoted field name only feeds that error message.
    target.llDelivery = Utils.findRequiredViewAsType(source, R.id.llDelivery, "field 'llDelivery'", LinearLayout.class);
    target.tvDeliveryStatus = Utils.findRequiredViewAsType(source, R.id.tvDeliveryStatus, "field 'tvDeliveryStatus'", DinProTextView.class);
    target.tvDeliveryMode = Utils.findRequiredViewAsType(source, R.id.tvDeliveryMode, "field 'tvDeliveryMode'", DinProTextView.class);
    target.llDeliveryToHome = Utils.findRequiredViewAsType(source, R.id.llDeliveryToHome, "field 'llDeliveryToHome'", LinearLayout.class);
    target.tvDeliveryConsignee = Utils.findRequiredViewAsType(source, R.id.tvDeliveryConsignee, "field 'tvDeliveryConsignee'", DinProTextView.class);
    target.tvDeliveryConsigneePhone = Utils.findRequiredViewAsType(source, R.id.tvDeliveryConsigneePhone, "field 'tvDeliveryConsigneePhone'", DinProTextView.class);
    target.tvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tvDeliveryAddress, "field 'tvDeliveryAddress'", DinProTextView.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tvDeliveryTime, "field 'tvDeliveryTime'", DinProTextView.class);
    target.tvDeliveryPhone = Utils.findRequiredViewAsType(source, R.id.tvDeliveryPhone, "field 'tvDeliveryPhone'", DinProTextView.class);
    target.llDeliveryToHall = Utils.findRequiredViewAsType(source, R.id.llDeliveryToHall, "field 'llDeliveryToHall'", LinearLayout.class);
    target.tvDeliverySeat = Utils.findRequiredViewAsType(source, R.id.tvDeliverySeat, "field 'tvDeliverySeat'", DinProTextView.class);
    target.tvDeliveryHallTime = Utils.findRequiredViewAsType(source, R.id.tvDeliveryHallTime, "field 'tvDeliveryHallTime'", DinProTextView.class);
    // The tip and price views are bound as plain TextView, so the class argument here must match
    // the activity's declared field type.
    target.tvDeliveryTip = Utils.findRequiredViewAsType(source, R.id.tvDeliveryTip, "field 'tvDeliveryTip'", TextView.class);
    target.rlDeliveryOrderInfo = Utils.findRequiredViewAsType(source, R.id.rlDeliveryOrderInfo, "field 'rlDeliveryOrderInfo'", RelativeLayout.class);
    target.tvDeliveryPrice = Utils.findRequiredViewAsType(source, R.id.tvDeliveryPrice, "field 'tvDeliveryPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind() fails here rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer keeps the activity reachable.
    this.target = null;

    // Dropping every view reference lets the activity's views be collected even if the activity
    // object lives on.
    target.llDelivery = null;
    target.tvDeliveryStatus = null;
    target.tvDeliveryMode = null;
    target.llDeliveryToHome = null;
    target.tvDeliveryConsignee = null;
    target.tvDeliveryConsigneePhone = null;
    target.tvDeliveryAddress = null;
    target.tvDeliveryTime = null;
    target.tvDeliveryPhone = null;
    target.llDeliveryToHall = null;
    target.tvDeliverySeat = null;
    target.tvDeliveryHallTime = null;
    target.tvDeliveryTip = null;
    target.rlDeliveryOrderInfo = null;
    target.tvDeliveryPrice = null;
  }
}
