/*
 * Implemented by a host activity so that a BackHandledFragment can register itself as the one that
 * gets the back key first.
 */
package com.lorvalio.business.interfac;

import com.lorvalio.business.fragment.BackHandledFragment;

/**
 * 宿主 Activity 记录当前在栈顶的 BackHandledFragment，按返回键时先交给它处理
 */
public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment selectedFragment);
}
