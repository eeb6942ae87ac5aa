package com.belradex.im.defines;

public enum MessageRole {
    Sender(0), Receiver(1);

    private final int role;

    MessageRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }
}
