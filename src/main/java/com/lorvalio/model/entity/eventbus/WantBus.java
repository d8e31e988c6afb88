/*
 * Pairs a want flag with an int position; both are set only by the constructor.
 */
package com.lorvalio.model.entity.eventbus;

/**
 * 想看状态变化
 */
public class WantBus {

    private boolean want;
    private int position;

    public WantBus(boolean want, int position) {
        this.want = want;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
