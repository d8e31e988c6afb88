/*
 * Builds a tracking event for an operational ad, taken either from an activity popup rule or from
 * a banner, and fills the inherited title and its own string fields in the constructor. The
 * RuleModel constructor fixes the page to the home page and turns the rule's numeric jump type
 * into a page name. The banner constructor takes the page and location names from the caller and
 * turns the banner's jump type into a label. The getters and setters then expose these fields for
 * reading or overriding.
 */
package com.lorvalio.model.entity.sensors;

import android.text.TextUtils;

import com.lorvalio.model.entity.banner.DaDiBannerModel;
import com.lorvalio.model.entity.rule.RuleModel;

public class SensorAd extends SensorModel {

    private String page_type;
    private String operational_location_id;
    private String operational_location_name;
    private String operational_location_type;
    private String jump_link;
    private String jump_arg;
    private String ad_id;
    private String ad_subject;
    private String ad_title;
    private String internal_number;

    /**
     * Fixed values mark the event as the home page activity popup, shown as an image;
     * operational_location_id, ad_subject and internal_number are not set here and stay null.
     */
    public SensorAd(RuleModel ruleModel){
        title = "首页";

        page_type = "首页";
        operational_location_name = "活动弹窗";
        operational_location_type = "图片";
        jump_link = ruleModel.getJumpUrl();
        String jump_arg_string = "";
        // Jump types 1 to 6 map to page names; for example, jumpType 3 gives the film showtime
        // list page. Any other value, including the default 0, matches no case, and with no
        // default branch jump_arg keeps the empty string.
        switch (ruleModel.getJumpType()){
            case 1:
                jump_arg_string = "首页";
                break;
            case 2:
                jump_arg_string = "商城页";
                break;
            case 3:
                jump_arg_string = "影片场次列表页";
                break;
            case 4:
                jump_arg_string = "资讯详情页";
                break;
            case 5:
                jump_arg_string = "卖品详情页";
                break;
            case 6:
                jump_arg_string = "卡包详情页";
                break;
        }
        jump_arg = jump_arg_string;
        ad_id = ruleModel.getActivityCode();
        ad_title = "";
    }


    /**
     * page_ becomes both the inherited title and page_type, and location_name names the slot; both
     * are stored as given.
     */
    public SensorAd(String page_, String location_name, DaDiBannerModel daDiBannerModel){
        title = page_;

        page_type = page_;
        // Appending an empty string turns the banner's view position into text; the id and
        // position below are converted the same way.
        operational_location_id = daDiBannerModel.getViewPosition() + "";
        operational_location_name = location_name;
        operational_location_type = "图片";
        String jump_type_string = null;
        // Banner jump types 2 and 5 both give the H5 link label, and a type with no case, such as
        // 0 or 8 to 11, leaves jump_link null.
        switch (daDiBannerModel.getJumpType()){
            case 1:
                jump_type_string = "指定影片购票页";
                break;
            case 2:
                jump_type_string = "H5链接";
                break;
            case 3:
                jump_type_string = "会员卡商城页";
                break;
            case 4:
                jump_type_string = "商城页";
                break;
            case 5:
                jump_type_string = "H5链接";
                break;
            case 6:
                jump_type_string = "资讯详情";
                break;
            case 7:
                jump_type_string = "静态图片";
                break;
            case 12:
                jump_type_string = "指定会员卡促销页面";
                break;
        }
        jump_link = jump_type_string;
        jump_arg = daDiBannerModel.getJumpArg();
        ad_id = daDiBannerModel.getId() + "";
        ad_subject = daDiBannerModel.getSubject();
        ad_title = daDiBannerModel.getTitle();
        // The banner's position is recorded only for the home page and the two film page tabs, now
        // showing and coming soon; any other page title gives "0" whatever the position. A null
        // page_ also takes the else branch, because TextUtils.equals treats null as unequal to a
        // non-null string.
        if(TextUtils.equals(title, "首页")
                || TextUtils.equals(title, "电影页-正在热映")
                || TextUtils.equals(title, "电影页-即将上映")){
            internal_number = daDiBannerModel.getPostion() + "";
        }else{
            internal_number = "0";
        }
    }


    public String getPage_type() {
        return page_type;
    }

    public void setPage_type(String page_type) {
        this.page_type = page_type;
    }

    public String getOperational_location_id() {
        return operational_location_id;
    }

    public void setOperational_location_id(String operational_location_id) {
        this.operational_location_id = operational_location_id;
    }

    public String getOperational_location_name() {
        return operational_location_name;
    }

    public void setOperational_location_name(String operational_location_name) {
        this.operational_location_name = operational_location_name;
    }

    public String getOperational_location_type() {
        return operational_location_type;
    }

    public void setOperational_location_type(String operational_location_type) {
        this.operational_location_type = operational_location_type;
    }

    public String getJump_link() {
        return jump_link;
    }

    public void setJump_link(String jump_link) {
        this.jump_link = jump_link;
    }

    public String getJump_arg() {
        return jump_arg;
    }

    public void setJump_arg(String jump_arg) {
        this.jump_arg = jump_arg;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_subject() {
        return ad_subject;
    }

    public void setAd_subject(String ad_subject) {
        this.ad_subject = ad_subject;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getInternal_number() {
        return internal_number;
    }

    public void setInternal_number(String internal_number) {
        this.internal_number = internal_number;
    }
}
