package com.lorvalio.model.entity.action;

import java.io.Serializable;

/**
 * 活动详情(接口已定义，暂无页面读取)
 */
public class ActionDetailModel implements Serializable {
}
