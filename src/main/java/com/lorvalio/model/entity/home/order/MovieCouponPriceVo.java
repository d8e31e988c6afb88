/*
 * Holds the price breakdown for one seat and derives the prices shown and charged from it. When a
 * DaDiMatchConponModel is attached, it supplies the show price, both credit amounts and the fee
 * flags used by getShowTicketPrice. Without one, the show price comes from the stored field and
 * the credits are zero. getStandPrice adds the surcharge (addPrice) and platform fee to the stored
 * standard price, while getRealStandPrice and getRealShowPrice return the raw values.
 * getCouponAmount and getOrigPrice are computed from those raw values, so attaching or clearing
 * the model changes what several getters return.
 */
package com.lorvalio.model.entity.home.order;

import com.lorvalio.model.entity.my.DaDiMatchConponModel;

import java.io.Serializable;
import java.math.BigDecimal;

public class MovieCouponPriceVo implements Serializable {
    /**
     * cinemaPayAmount : 21.00
     * showPrice : 21.00
     * standPrice : 29.00
     * thirdPayAmount : 0
     * thirdPayNumber : 0
     * couponAmount : 8.00
     */
    private String seatRow;// 行
    private String seatCol;// 列
    private BigDecimal salePrice;// 优惠价
    private BigDecimal showPrice;// 显示价格
    private BigDecimal standPrice;// 标准价格
    private BigDecimal cinemaPayAmount;//院线支付金额
    private BigDecimal thirdPayAmount;//第三方支付金额
    private String thirdPayNumber;//第三方支付编号
    private BigDecimal couponAmount;//优惠券优惠金额
    private BigDecimal creditAmount;//积分抵扣金额
    private String seatCode;
    private int priceType;//价格类型【1=团购价/套票价，2=区域票价】
    /**
     * Defaults to 0, so a seat counts as not in an activity until setIsActivity is called.
     */
    private int isActivity = 0;               //是否参与活动座位【前端展示用】   0非参与 1参与
    private String planCode;
    private String regionTypeUid;
    private BigDecimal lowestPrice;
    private BigDecimal origPrice;
    private BigDecimal addPrice;
    private BigDecimal platformPrice;
    private String ruleId;
    /**
     * Optional coupon-match result; when non-null it overrides the stored show price and the
     * caller's fee flags, and is the only source of credit amounts.
     */
    private DaDiMatchConponModel daDiMatchConponModel;

    public DaDiMatchConponModel getDaDiMatchConponModel() {
        return daDiMatchConponModel;
    }

    public void setDaDiMatchConponModel(DaDiMatchConponModel daDiMatchConponModel) {
        this.daDiMatchConponModel = daDiMatchConponModel;
    }

    //积分
    public BigDecimal getCreditAmount() {
        // Credit is read only from the attached model; with no model it is zero, whatever
        // setCreditAmount stored.
        if (daDiMatchConponModel != null) {
            return daDiMatchConponModel.getCreditAmount();
        } else {
            return BigDecimal.ZERO;
        }
    }

    //积分
    public BigDecimal getShowCreditAmount() {
        if (daDiMatchConponModel != null) {
            return daDiMatchConponModel.getShowCreditAmount();
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getSeatCode() {
        return seatCode;
    }

    public void setSeatCode(String seatCode) {
        this.seatCode = seatCode;
    }

    public String getRegionTypeUid() {
        return regionTypeUid;
    }

    public void setRegionTypeUid(String regionTypeUid) {
        this.regionTypeUid = regionTypeUid;
    }

    public BigDecimal getStandPrice() {
        BigDecimal standPrice1;
        if (standPrice != null) {
            // Null addPrice and platformPrice read as zero through their getters. Example:
            // standPrice 29.00, addPrice 2.00, platformPrice 1.00 gives 32.00; with standPrice
            // null it gives 3.00.
            standPrice1 = standPrice.add(getAddPrice());
        } else {
            standPrice1 = getAddPrice();
        }

        standPrice1 = standPrice1.add(getPlatformPrice());
        return standPrice1;
    }

    //真实标准价格
    public BigDecimal getRealStandPrice() {
        // The raw standard price, without surcharge or platform fee; getCouponAmount and
        // getOrigPrice build on this value.
        if (standPrice != null) {
            return standPrice;
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setStandPrice(BigDecimal standPrice) {
        this.standPrice = standPrice;
    }

    public BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(BigDecimal lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public BigDecimal getSalePrice() {
        return salePrice != null ? salePrice : BigDecimal.ZERO;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public BigDecimal getShowPrice() {
        // The model's show price takes precedence over the stored showPrice whenever a model is
        // attached.
        if (daDiMatchConponModel != null) {
            return daDiMatchConponModel.getShowPrice();
        } else {
            if (showPrice != null) {
                return showPrice;
            } else {
                return BigDecimal.ZERO;
            }
        }
    }
    //真实显示价格
    public BigDecimal getRealShowPrice() {
        // Ignores any attached model, so the coupon amount is always measured against the stored
        // show price.
        if (showPrice != null) {
            return showPrice;
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setShowPrice(BigDecimal showPrice) {
        this.showPrice = showPrice;
    }

    public BigDecimal getCinemaPayAmount() {
        return cinemaPayAmount;
    }

    public void setCinemaPayAmount(BigDecimal cinemaPayAmount) {
        this.cinemaPayAmount = cinemaPayAmount;
    }

    public BigDecimal getThirdPayAmount() {
        return thirdPayAmount;
    }

    public void setThirdPayAmount(BigDecimal thirdPayAmount) {
        this.thirdPayAmount = thirdPayAmount;
    }

    public String getThirdPayNumber() {
        return thirdPayNumber;
    }

    public void setThirdPayNumber(String thirdPayNumber) {
        this.thirdPayNumber = thirdPayNumber;
    }

    public BigDecimal getCouponAmount() {
        // Computed each call rather than read from couponAmount. Example: 29.00 - 21.00 gives
        // 8.00; the result is negative if the show price exceeds the standard price.
        return getRealStandPrice().subtract(getRealShowPrice());
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getSeatRow() {
        return seatRow;
    }

    public void setSeatRow(String seatRow) {
        this.seatRow = seatRow;
    }

    public String getSeatCol() {
        return seatCol;
    }

    public void setSeatCol(String seatCol) {
        this.seatCol = seatCol;
    }

    public BigDecimal getAddPrice() {
        if (addPrice != null) {
            return addPrice;
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setAddPrice(BigDecimal addPrice) {
        this.addPrice = addPrice;
    }

    public BigDecimal getPlatformPrice() {
        if (platformPrice != null) {
            return platformPrice;
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setPlatformPrice(BigDecimal platformPrice) {
        this.platformPrice = platformPrice;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }


    private BigDecimal showTicketPrice;

    //显示价格加上按标志计入的平台费和加价
    public BigDecimal getShowTicketPrice(int platformFeeFlag,int increaseFeeFlag) {
        // The attached model's flags replace whatever the caller passed in.
        if (daDiMatchConponModel!=null){
            platformFeeFlag = daDiMatchConponModel.getPlatformFeeFlag();
            increaseFeeFlag = daDiMatchConponModel.getIncreaseFeeFlag();
        }
        // Only a flag value of 1 includes the fee. Example: show 21.00, platform 1.00, add 2.00,
        // flags 1 and 0 give 22.00.
        BigDecimal platform = platformFeeFlag == 1 ? getPlatformPrice() : BigDecimal.ZERO;
        BigDecimal increase = increaseFeeFlag == 1 ? getAddPrice() : BigDecimal.ZERO;

        return getShowPrice().add(platform).add(increase);
    }

    public void setShowTicketPrice(BigDecimal showTicketPrice) {
        this.showTicketPrice = showTicketPrice;
    }

    //单位：分
    public long getOrigPrice() {
        // Same sum as getStandPrice, converted to cents: 29.00 + 2.00 + 1.00 = 32.00, times 100
        // gives 3200. longValue drops any fraction below one cent.
        return getRealStandPrice().add(getAddPrice()).add(getPlatformPrice()).multiply(new BigDecimal(100)).longValue();
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }
}
