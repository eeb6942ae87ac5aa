package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.melvabex.common.server.BaseRequest;

/**
 * Reports that a promoted game was opened, with the MD5s of the downloaded APK's CERT.SF and
 * MANIFEST.MF (empty when they could not be read).
 */
public class OpenGameRequest extends BaseRequest {
    @SerializedName("gameId")
    public String gameId;
    @SerializedName("certSf")
    public String certSf;
    @SerializedName("manifestMf")
    public String manifestMf;

    public OpenGameRequest(String gameId, String certSf, String manifestMf) {
        this.gameId = gameId;
        this.certSf = certSf;
        this.manifestMf = manifestMf;
    }
}
