package com.belradex.im.defines;

public enum MessageState {
    Sending(0), SendSuccess(1), SendFail(2);

    private final int state;

    MessageState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
