package com.lorvalio.utils.httputil;

/**
 * 接口返回结果
 * code、msg、data、total 由 APIRequest.handleResult 从服务器返回的 {code, msg, data, total|t} 中填入，
 * responseMsg 为服务器原样返回（或 TSPResult 解析出）的提示语，jsonResponse 为整段返回的 json。
 *
 * @param <T> data 的类型
 */
public class APIResult<T> {

    private String code;//返回码
    private String msg;//本地提示
    private String responseMsg;//服务器提示
    private T data;//返回数据
    private int total;//数据总数
    private String jsonResponse;//原始返回数据
    private Exception e;//请求或解析时的异常

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getJsonResponse() {
        return jsonResponse;
    }

    public void setJsonResponse(String jsonResponse) {
        this.jsonResponse = jsonResponse;
    }

    public void setE(Exception e) {
        this.e = e;
    }
}
