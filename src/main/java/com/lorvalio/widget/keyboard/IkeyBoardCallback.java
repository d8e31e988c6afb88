/*
 * KeyBoardEventBus calls these each time the keyboard state it detects flips.
 */
package com.lorvalio.widget.keyboard;

/**
 * 软键盘弹出/收起的回调，由注册到 KeyBoardEventBus 的页面实现
 */
public interface IkeyBoardCallback {
    void onKeyBoardShow();

    void onKeyBoardHidden();
}
