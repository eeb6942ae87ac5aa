package com.belradex.im;

public enum ConnectionStatus {
    Connected, Authenticated, Disconnected, Error, Reconnecting
}
