package com.melvabex.login.account.qrcode.bean;

import com.melvabex.common.base.bean.Data;

/**
 * Answer of a scanned QR code's URL.
 */
public class ScanQrResultBean extends Data {

}
