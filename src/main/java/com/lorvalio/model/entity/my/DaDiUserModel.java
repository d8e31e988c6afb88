/*
 * Holds the user's profile, login state and level data. Most fields have plain accessors.
 * getGrowthValueInt and getNextLevelGrowthValueInt turn the string growth values into ints through
 * toInt, which returns -1 for empty or unparseable text. The growth value then clamps negatives to
 * 0, while the next-level value passes -1 through, which its getter ties to the top level.
 */
package com.lorvalio.model.entity.my;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 用户信息
 */
public class DaDiUserModel implements Serializable {

    private String memberID;
    private String mobile;
    private String nickName;
    private String avatar;
    private String headImg;//头像
    private boolean male;
    /**
     * Held as a long timestamp; its unit is not fixed by this class.
     */
    private long birthday;//生日(时间戳)
    private int userType;//用户类型
    /**
     * A string flag, not a boolean; "1" means bound.
     */
    private String isBondWX;//1为已绑定微信
    private String ltoken;//静默登录token
    private String login_type;//登录方式
    private boolean login;
    private boolean buyCardBag;//是否买过卡包
    /**
     * Compared as text; "start" means the level system is on.
     */
    private String levelStatus;//等级体系状态，start为开启
    private String levelNo;
    private String levelName;
    private String growthValue;//成长值
    /**
     * Empty means the user is at the top level; see getNextLevelGrowthValueInt.
     */
    private String nextLevelGrowthValue;//下一等级所需成长值，空为最高级

    /**
     * 成长值，为空或非数字时为0
     */
    public int getGrowthValueInt() {
        // Clamping turns both toInt's -1 and any negative input into 0; for example "-5" gives 0
        // and " 120 " gives 120.
        int value = toInt(growthValue);
        return value < 0 ? 0 : value;
    }

    /**
     * 下一等级所需成长值，已是最高级(为空)时为-1
     */
    public int getNextLevelGrowthValueInt() {
        // Unlike the growth value, -1 is not clamped, and any parse failure also yields -1, so
        // "abc" gives -1 just like an empty string.
        return toInt(nextLevelGrowthValue);
    }

    /**
     * Returns -1 for null, empty or non-numeric text. Whitespace-only input passes the isEmpty
     * check but trims to "" and fails parsing, so it also gives -1. A literal "-1" cannot be told
     * apart from a failure. Parsing through BigDecimal accepts decimals and exponents: "99.9"
     * truncates to 99 and "1e2" gives 100. intValue keeps only the low 32 bits, so values beyond
     * the int range come back wrapped instead of failing.
     */
    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return new BigDecimal(value.trim()).intValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getMemberID() {
        return memberID;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeadImg() {
        return headImg;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getIsBondWX() {
        return isBondWX;
    }

    public String getLtoken() {
        return ltoken;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isBuyCardBag() {
        return buyCardBag;
    }

    public void setBuyCardBag(boolean buyCardBag) {
        this.buyCardBag = buyCardBag;
    }

    public String getLevelStatus() {
        return levelStatus;
    }

    public void setLevelStatus(String levelStatus) {
        this.levelStatus = levelStatus;
    }

    public String getLevelNo() {
        return levelNo;
    }

    public void setLevelNo(String levelNo) {
        this.levelNo = levelNo;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(String growthValue) {
        this.growthValue = growthValue;
    }

    public String getNextLevelGrowthValue() {
        return nextLevelGrowthValue;
    }

    public void setNextLevelGrowthValue(String nextLevelGrowthValue) {
        this.nextLevelGrowthValue = nextLevelGrowthValue;
    }
}
