package com.lorvalio.model.entity;

import java.io.Serializable;

/**
 * 钱包余额(接口已定义，暂无页面读取)
 */
public class DaDiUserBalance implements Serializable {
}
