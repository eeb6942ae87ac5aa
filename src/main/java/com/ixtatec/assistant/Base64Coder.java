package com.ixtatec.assistant;

import android.util.Base64;

class Base64Coder {
    static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
