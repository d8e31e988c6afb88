/*
 * Fills fourteen view fields of a SellOrderActivity from a root view and empties them on unbind().
 * The single-argument constructor uses the activity's window decor view as the root; the
 * two-argument one accepts any root. Every id must be present with the declared class, otherwise
 * construction throws and no partial state is usable. After unbind() the instance is spent, and
 * calling unbind() again throws.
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

public class SellOrderActivity_ViewBinding implements Unbinder {
  /**
   * Reference to the bound activity; null after unbind() and used as the already-cleared flag.
   */
  private SellOrderActivity target;

  @UiThread
  public SellOrderActivity_ViewBinding(SellOrderActivity target) {
    // Uses the decor view as root, so the activity must have set its content view before this
    // call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SellOrderActivity_ViewBinding(SellOrderActivity target, View source) {
    this.target = target;

    // Required lookup: an absent id or a view not assignable to LinearLayout throws
    // IllegalStateException, with the quoted field name in the message.
    target.llSellOrderNoCalculate = Utils.findRequiredViewAsType(source, R.id.llSellOrderNoCalculate, "field 'llSellOrderNoCalculate'", LinearLayout.class);
    target.llSellOrderDeliveryContainer = Utils.findRequiredViewAsType(source, R.id.llSellOrderDeliveryContainer, "field 'llSellOrderDeliveryContainer'", LinearLayout.class);
    target.tvSellOrderDeliveryTip = Utils.findRequiredViewAsType(source, R.id.tvSellOrderDeliveryTip, "field 'tvSellOrderDeliveryTip'", TextView.class);
    target.rlChooseAddress = Utils.findRequiredViewAsType(source, R.id.rlChooseAddress, "field 'rlChooseAddress'", RelativeLayout.class);
    target.tvChooseAddress = Utils.findRequiredViewAsType(source, R.id.tvChooseAddress, "field 'tvChooseAddress'", TextView.class);
    target.llChooseAddressDeliveryInfo = Utils.findRequiredViewAsType(source, R.id.llChooseAddressDeliveryInfo, "field 'llChooseAddressDeliveryInfo'", LinearLayout.class);
    target.tvSellOrderDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tvSellOrderDeliveryAddress, "field 'tvSellOrderDeliveryAddress'", TextView.class);
    target.tvSellOrderDeliveryPhone = Utils.findRequiredViewAsType(source, R.id.tvSellOrderDeliveryPhone, "field 'tvSellOrderDeliveryPhone'", TextView.class);
    target.tvSellOrderDeliveryPeople = Utils.findRequiredViewAsType(source, R.id.tvSellOrderDeliveryPeople, "field 'tvSellOrderDeliveryPeople'", TextView.class);
    target.llSellCoupon = Utils.findRequiredViewAsType(source, R.id.llSellCoupon, "field 'llSellCoupon'", LinearLayout.class);
    target.tvCouponRecommendName = Utils.findRequiredViewAsType(source, R.id.tvCouponRecommendName, "field 'tvCouponRecommendName'", TextView.class);
    target.rlCoupon = Utils.findRequiredViewAsType(source, R.id.rlCoupon, "field 'rlCoupon'", RelativeLayout.class);
    // The coupon count is the one DinProTextView here, so the layout's view at this id must be
    // that class.
    target.tvCouponUseableNum = Utils.findRequiredViewAsType(source, R.id.tvCouponUseableNum, "field 'tvCouponUseableNum'", DinProTextView.class);
    target.tvCouponUseableNumDot = Utils.findRequiredViewAsType(source, R.id.tvCouponUseableNumDot, "field 'tvCouponUseableNumDot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellOrderActivity target = this.target;
    // Rejects a second unbind() instead of nulling already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Released before the field clearing so the binding holds no activity reference afterwards.
    this.target = null;

    // Nulls exactly the fields set in the constructor, freeing the activity's hold on these views.
    target.llSellOrderNoCalculate = null;
    target.llSellOrderDeliveryContainer = null;
    target.tvSellOrderDeliveryTip = null;
    target.rlChooseAddress = null;
    target.tvChooseAddress = null;
    target.llChooseAddressDeliveryInfo = null;
    target.tvSellOrderDeliveryAddress = null;
    target.tvSellOrderDeliveryPhone = null;
    target.tvSellOrderDeliveryPeople = null;
    target.llSellCoupon = null;
    target.tvCouponRecommendName = null;
    target.rlCoupon = null;
    target.tvCouponUseableNum = null;
    target.tvCouponUseableNumDot = null;
  }
}
