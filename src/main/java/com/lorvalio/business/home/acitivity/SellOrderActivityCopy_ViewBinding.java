/*
 * Looks up fourteen views under a root view and stores them in fields of a SellOrderActivityCopy,
 * then nulls those fields when unbind() is called. Passing only the activity makes the window
 * decor view the search root. Each lookup is required and typed, so the layout must contain every
 * id with a matching view class or construction throws. unbind() works once; later calls throw.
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

public class SellOrderActivityCopy_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(), which is how repeat calls are detected.
   */
  private SellOrderActivityCopy target;

  @UiThread
  public SellOrderActivityCopy_ViewBinding(SellOrderActivityCopy target) {
    // Delegates with the decor view, so this constructor is usable only after the activity's
    // content view is in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SellOrderActivityCopy_ViewBinding(SellOrderActivityCopy target, View source) {
    this.target = target;

    // A missing id or wrong view class raises IllegalStateException here, naming the field from
    // the quoted string.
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
    // Only this coupon count view is bound as DinProTextView; its field in the activity must be
    // declared with that type or a supertype.
    target.tvCouponUseableNum = Utils.findRequiredViewAsType(source, R.id.tvCouponUseableNum, "field 'tvCouponUseableNum'", DinProTextView.class);
    target.tvCouponUseableNumDot = Utils.findRequiredViewAsType(source, R.id.tvCouponUseableNumDot, "field 'tvCouponUseableNumDot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellOrderActivityCopy target = this.target;
    // Guards against double unbinding by failing loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so this binding stops referencing the activity.
    this.target = null;

    // Clears each field bound in the constructor, in the same order, so no view outlives the
    // binding through the activity.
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
