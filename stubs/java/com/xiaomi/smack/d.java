// Stand-in for the Xiaomi push SDK (not served): a listener for the push connection's opening and closing.
package com.xiaomi.smack;

public interface d {
    void a(l connection);

    void a(l connection, Exception reason);
}
