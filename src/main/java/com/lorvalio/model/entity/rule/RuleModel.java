/*
 * Describes one activity rule as a Serializable bean: activity code and name, background image,
 * share texts, jump settings, rule text, and the coupon, film, sell-item and card-holder lists
 * attached to it. SensorAd reads activityCode, jumpUrl and jumpType from it to build the tracking
 * event for the home page activity popup. Apart from getReceiveType, which turns null into 0,
 * every getter returns the stored value unchanged, so boxed fields and lists stay null until set.
 */
package com.lorvalio.model.entity.rule;

import com.lorvalio.model.entity.home.DaDiHomeFilmModel;
import com.lorvalio.model.entity.home.order.DaDiSellModel;
import com.lorvalio.model.entity.my.DaDiCardHolderModel;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization succeeds only if DaDiHomeFilmModel, DaDiSellModel and DaDiCardHolderModel are
 * serializable too, because lists of them are fields here.
 */
public class RuleModel implements Serializable {

    private String activityCode;
    private String bgUrl;//底图
    /**
     * popOrder is a primitive int and reads 0 when the source never sets it.
     */
    private int popOrder;
    private String activityName;
    private String shareDescription;
    private String shareTitle;
    private String shareIcon;
    private String btnColor;//按钮颜色
    private int shareType;
    /**
     * isJump is boxed, and its getter has no null fallback, unlike receiveType; unboxing
     * getIsJump() on an unset bean throws NullPointerException.
     */
    private Integer isJump;//是否跳转
    private int oldJump;
    private String oldTips;//跳转文案
    private String jumpUrl;//跳转链接
    /**
     * Rule text is held twice, as a list of lines here and as one string in activityRule, and the
     * class does nothing to keep the two in step.
     */
    private List<String> activityRuleDescription;//活动规则
    private String activityRule;//弹窗是使用活动规则
    /**
     * Each coupon entry is a CouponViewResult, whose validType and distributionLimit getters
     * return 0 instead of null.
     */
    private List<CouponViewResult> couponViewResults;//优惠券列表
    private List<DaDiHomeFilmModel> ddHitFilmResultVOS;//影片信息
    private List<DaDiSellModel> goodsVos;//卖品信息
    private List<DaDiCardHolderModel> cardHolderVos;//卡包信息
    /**
     * lssueType is boxed and returned as stored, so it can be null; the same holds for sumLimit.
     */
    private Integer lssueType;
    /**
     * Activity start and end are strings with no parsing or range check in this class.
     */
    private String activityStart;
    private String activityEnd;
    private int validate;
    /**
     * SensorAd maps jumpType 1 to 6 to page names for its jump_arg field; any other value,
     * including the default 0, leaves that field as an empty string.
     */
    private int jumpType;//跳转类型
    private Integer receiveType;//领取类型
    private int oldJumpType;//跳转类型老版本兼容
    private String oldJumpId;//跳转链接老版本兼容
    /**
     * newUser, like the other int flags here, reads 0 when never set.
     */
    private int newUser;//是否新用户
    private int useJumpType;//去使用的跳转类型
    private String useJumpUrl;//去使用的跳转链接
    private Integer sumLimit;
    /**
     * These two sit beside shareDescription and shareIcon as a second set of share texts, and
     * nothing in this class chooses between the two sets.
     */
    private String picShareDescription;//分享描述
    private String picShareIcon;//分享Icon


    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Integer getSumLimit() {
        return sumLimit;
    }

    public void setSumLimit(Integer sumLimit) {
        this.sumLimit = sumLimit;
    }

    public Integer getLssueType() {
        return lssueType;
    }

    public void setLssueType(Integer lssueType) {
        this.lssueType = lssueType;
    }

    public String getActivityStart() {
        return activityStart;
    }

    public void setActivityStart(String activityStart) {
        this.activityStart = activityStart;
    }

    public String getActivityEnd() {
        return activityEnd;
    }

    public void setActivityEnd(String activityEnd) {
        this.activityEnd = activityEnd;
    }

    public Integer getReceiveType() {
        // Returns 0 for a null receiveType, so callers can unbox it directly; getIsJump and
        // getSumLimit have no such fallback.
        return receiveType != null ? receiveType : 0;
    }

    public void setReceiveType(Integer receiveType) {
        this.receiveType = receiveType;
    }

    public Integer getIsJump() {
        return isJump;
    }

    public void setIsJump(Integer isJump) {
        this.isJump = isJump;
    }

    public int getOldJump() {
        return oldJump;
    }

    public void setOldJump(int oldJump) {
        this.oldJump = oldJump;
    }

    public String getOldTips() {
        return oldTips;
    }

    public void setOldTips(String oldTips) {
        this.oldTips = oldTips;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public List<String> getActivityRuleDescription() {
        // Returns the stored list itself, not a copy, so a caller that edits it changes this
        // model.
        return activityRuleDescription;
    }

    public void setActivityRuleDescription(List<String> activityRuleDescription) {
        this.activityRuleDescription = activityRuleDescription;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public int getPopOrder() {
        return popOrder;
    }

    public void setPopOrder(int popOrder) {
        this.popOrder = popOrder;
    }

    public List<CouponViewResult> getCouponViewResults() {
        // Like the other list getters, returns the stored reference rather than a copy.
        return couponViewResults;
    }

    public void setCouponViewResults(List<CouponViewResult> couponViewResults) {
        this.couponViewResults = couponViewResults;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    public List<DaDiHomeFilmModel> getDdHitFilmResultVOS() {
        return ddHitFilmResultVOS;
    }

    public void setDdHitFilmResultVOS(List<DaDiHomeFilmModel> ddHitFilmResultVOS) {
        this.ddHitFilmResultVOS = ddHitFilmResultVOS;
    }

    public List<DaDiSellModel> getGoodsVos() {
        return goodsVos;
    }

    public void setGoodsVos(List<DaDiSellModel> goodsVos) {
        this.goodsVos = goodsVos;
    }

    public List<DaDiCardHolderModel> getCardHolderVos() {
        return cardHolderVos;
    }

    public void setCardHolderVos(List<DaDiCardHolderModel> cardHolderVos) {
        this.cardHolderVos = cardHolderVos;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    public int getValidate() {
        return validate;
    }

    public void setValidate(int validate) {
        this.validate = validate;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getOldJumpType() {
        return oldJumpType;
    }

    public void setOldJumpType(int oldJumpType) {
        this.oldJumpType = oldJumpType;
    }

    public String getOldJumpId() {
        return oldJumpId;
    }

    public void setOldJumpId(String oldJumpId) {
        this.oldJumpId = oldJumpId;
    }

    public int getNewUser() {
        return newUser;
    }

    public void setNewUser(int newUser) {
        this.newUser = newUser;
    }

    public int getUseJumpType() {
        return useJumpType;
    }

    public void setUseJumpType(int useJumpType) {
        this.useJumpType = useJumpType;
    }

    public String getUseJumpUrl() {
        return useJumpUrl;
    }

    public void setUseJumpUrl(String useJumpUrl) {
        this.useJumpUrl = useJumpUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getPicShareDescription() {
        return picShareDescription;
    }

    public void setPicShareDescription(String picShareDescription) {
        this.picShareDescription = picShareDescription;
    }

    public String getPicShareIcon() {
        return picShareIcon;
    }

    public void setPicShareIcon(String picShareIcon) {
        this.picShareIcon = picShareIcon;
    }
}
