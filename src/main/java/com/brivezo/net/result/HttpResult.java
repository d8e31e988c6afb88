/*
 * Holds one request outcome as status, action, message and data text, with plain accessors and a
 * readable toString for logging.
 */
package com.brivezo.net.result;

/**
 * 服务器请求的结果。status为0表示成功，负数为本地错误（见HttpResultFactory），其他为服务器返回的状态。
 */
public class HttpResult {

    protected int status;
    protected String action;
    protected String message;
    protected String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Success depends on status 0 alone; message and data are not checked, so a result with null
     * data still counts as successful.
     */
    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public String toString() {
        return "HttpResult [status=" + status + ", action=" + action + ", message=" + message
                + ", data=" + data + "]";
    }
}
