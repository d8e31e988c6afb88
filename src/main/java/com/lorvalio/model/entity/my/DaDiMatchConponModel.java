/*
 * Serializable holder for a coupon matched to a ticket order, with price getters that derive their
 * amounts from an attached MovieCouponPriceVo. getAmount converts the stored amount into a long
 * number of hundredths. getCreditAmount, getShowCreditAmount and getShowPrice each return
 * BigDecimal.ZERO until setMovieCouponPrice supplies a price object. The two fee flags default to
 * 0 and decide whether getShowCreditAmount adds the platform and added prices.
 */
package com.lorvalio.model.entity.my;

import com.lorvalio.model.entity.home.order.MovieCouponPriceVo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DaDiMatchConponModel implements Serializable {

    private String applyCode;
    private String ticketName;
    private String ticketCode;
    private BigDecimal amount;
    private BigDecimal creditAmount;
    /**
     * Both flag getters map null to 0, so an unset flag means the fee is counted in.
     */
    private Integer platformFeeFlag;//平台费是否算进券价格  0:算进去 1：不算进去
    private Integer increaseFeeFlag;//加价是否算进券价格  0:算进去 1：不算进去
    private String validDateStart;
    private String validDateEnd;
    private String ticketType;

    /**
     * Source for every derived price getter; while it is null each of them returns
     * BigDecimal.ZERO.
     */
    private MovieCouponPriceVo movieCouponPrice;
    private BigDecimal showPrice;

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public long getAmount() {
        // Multiplies by 100, and longValue drops any fraction toward zero: 12.30 gives 1230,
        // 12.345 gives 1234.5 then 1234, and null gives 0.
        return amount!=null? amount.multiply(new BigDecimal(100)).longValue() :0;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public BigDecimal getCreditAmount() {
        // Stand price minus real show price, e.g. 50.00 - 35.00 = 15.00; only a null
        // movieCouponPrice is guarded.
        return movieCouponPrice!=null?movieCouponPrice.getStandPrice().subtract(movieCouponPrice.getRealShowPrice()):BigDecimal.ZERO;
    }

    public BigDecimal getShowCreditAmount(){
        // Starts from real stand price minus real show price, then adds the platform price unless
        // platformFeeFlag is 1 and the added price unless increaseFeeFlag is 1. Example: 50 - 35 =
        // 15, plus platform 2 and added 3 with both flags 0 gives 20; platformFeeFlag 1 gives 18.
        return movieCouponPrice!=null?movieCouponPrice.getRealStandPrice().subtract(movieCouponPrice.getRealShowPrice()).add(getPlatformFeeFlag()==1?BigDecimal.ZERO:movieCouponPrice.getPlatformPrice()).add(getIncreaseFeeFlag()==1?BigDecimal.ZERO:movieCouponPrice.getAddPrice()):BigDecimal.ZERO;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public Integer getPlatformFeeFlag() {
        return platformFeeFlag!=null?platformFeeFlag:0;
    }

    public void setPlatformFeeFlag(Integer platformFeeFlag) {
        this.platformFeeFlag = platformFeeFlag;
    }

    public Integer getIncreaseFeeFlag() {
        return increaseFeeFlag!=null?increaseFeeFlag:0;
    }

    public void setIncreaseFeeFlag(Integer increaseFeeFlag) {
        this.increaseFeeFlag = increaseFeeFlag;
    }

    public String getValidDateStart() {
        return validDateStart;
    }

    public void setValidDateStart(String validDateStart) {
        this.validDateStart = validDateStart;
    }

    public String getValidDateEnd() {
        return validDateEnd;
    }

    public void setValidDateEnd(String validDateEnd) {
        this.validDateEnd = validDateEnd;
    }

    public MovieCouponPriceVo getMovieCouponPrice() {
        return movieCouponPrice;
    }

    public void setMovieCouponPrice(MovieCouponPriceVo movieCouponPrice) {
        this.movieCouponPrice = movieCouponPrice;
    }

    public BigDecimal getShowPrice() {
        // Returns the real show price of the attached price object, or zero when none is set.
        return movieCouponPrice!=null?movieCouponPrice.getRealShowPrice():BigDecimal.ZERO;
    }

}
