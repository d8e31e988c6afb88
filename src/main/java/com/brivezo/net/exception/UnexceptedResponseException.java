/*
 * Checked exception that carries only a message about unusable server data.
 */
package com.brivezo.net.exception;

/**
 * 服务器返回了无法处理的数据
 */
public class UnexceptedResponseException extends Exception {

    public UnexceptedResponseException(String message) {
        super(message);
    }
}
