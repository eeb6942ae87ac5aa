// Stand-in for Apache Thrift as bundled in the Xiaomi push SDK (not served): TException.
package org.apache.thrift;

public class f extends Exception {
    public f(String message) {
        super(message);
    }
}
