/*
 * Wraps one page of messages as a list, returned directly by getList without copying.
 */
package com.lorvalio.model.entity.my;

import java.io.Serializable;
import java.util.List;

/**
 * 我的消息分页
 */
public class DaDiMsgModelRecieve implements Serializable {

    private List<DaDiMsgModel> list;

    public List<DaDiMsgModel> getList() {
        return list;
    }
}
