package com.belradex.im.defines;

public enum EventType {
    ReceiveMessage, CarbonCopyMessage
}
