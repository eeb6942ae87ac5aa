/*
 * Uploads a local file through XMPP HTTP File Upload: it requests a slot from the upload service,
 * PUTs the bytes to the slot's PUT URL over HttpURLConnection, and emits the slot's GET URL.
 * upload wraps these steps in an Observable that runs on the io scheduler and delivers on the main
 * thread. It needs a connection from XmppManager. The content type sent in the slot request comes
 * from the file extension via MimeTypeMap, with image/jpeg used when none is found. An optional
 * UploadProgressListener is told the byte count before the first write and after each chunk.
 */
package com.ixtatec.assistant;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.belradex.im.bean.UploadResult;
import com.belradex.im.manager.XmppManager;

import io.reactivex.ObservableEmitter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.httpfileupload.UploadProgressListener;
import org.jivesoftware.smackx.httpfileupload.element.Slot;
import org.jivesoftware.smackx.httpfileupload.element.SlotRequest_V0_2;
import org.jxmpp.jid.DomainBareJid;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
public class FileUploader {
    public class AcceptAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            Log.i("RestUtilImpl", "Approving certificate for " + s);
            return true;
        }
    }

    /**
     * Returns null when the extension is empty or unknown to MimeTypeMap; upload then falls back
     * to image/jpeg.
     */
    private String getMimeType(File uploadFile) {
        String extension = getFileExtension(uploadFile);
        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return contentType;
    }

    /**
     * With a null service jid the method returns null without sending anything. Otherwise
     * nextResultOrThrow blocks until the reply arrives, and throws on an error reply or when the
     * connection's reply timeout passes.
     */
    private Slot requestSlot(XMPPConnection connection, String uploadFilename, long fileSize, String contentType, DomainBareJid mUploadServiceDiscoFeature)
            throws SmackException, InterruptedException, XMPPException.XMPPErrorException {
        Slot slot = null;

        if (mUploadServiceDiscoFeature != null) {
            SlotRequest_V0_2 slotRequest = new SlotRequest_V0_2(mUploadServiceDiscoFeature, uploadFilename, fileSize, contentType);
            slot = connection.createStanzaCollectorAndSend(slotRequest).nextResultOrThrow();
        }

        return slot;
    }

    private void uploadFile(File fileToUpload, Slot slot, UploadProgressListener listener) throws IOException {
        // Sizes of Integer.MAX_VALUE bytes or more are refused in the else branch, because
        // fixed-length streaming mode below is given an int.
        long bytesTotal = fileToUpload.length();
        if (bytesTotal < Integer.MAX_VALUE) {
            int reqLength = (int) bytesTotal;
            // Content of the file
            int count = -1;
            long uploadedBytes = 0;
            // Use the put url to upload the file
            URL url = slot.getPutUrl();
            HttpURLConnection urlConnection;
            if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                urlConnection = https;

            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            urlConnection.setRequestMethod("PUT");
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            // Fixed-length mode sends Content-Length up front and streams the body without
            // buffering it. The bytes written must equal reqLength, or the connection throws.
            urlConnection.setFixedLengthStreamingMode(reqLength);
            // Additional the headers for the put request
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream;");
            // These headers are applied after the default, so a slot header with the same name
            // replaces the Content-Type set above.
            for (Map.Entry<String, String> header : slot.getHeaders().entrySet()) {
                urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }

            try {
                if (0 != 0 && urlConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(null);
                }
                OutputStream os = urlConnection.getOutputStream();
                if (listener != null) {
                    // The first report is 0 of total, before any byte is sent. Example: a
                    // 10000-byte file read in full 4096-byte chunks reports 0, 4096, 8192 and
                    // 10000.
                    listener.onUploadProgress(uploadedBytes, bytesTotal);
                }
                FileInputStream fis = new FileInputStream(fileToUpload);
                try {
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    byte[] buffer = new byte[4096];
                    while ((count = bis.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                        uploadedBytes += count;
                        if (listener != null) {
                            listener.onUploadProgress(uploadedBytes, bytesTotal);
                        }
                    }
                } finally {
                    // Both streams are closed even when a write fails. Closing os completes the
                    // request body before the response code is read below.
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Process response
                int status = urlConnection.getResponseCode();
                // Only 200, 201 and 204 count as success. Any other status throws an IOException
                // that carries the status, message, size and PUT URL.
                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                    case HttpURLConnection.HTTP_NO_CONTENT: {
                    }
                    break;
                    default:
                        throw new IOException("Error response " + status + " from server during file upload: " + urlConnection.getResponseMessage() + ", file size: " + bytesTotal + ", put URL: " + url);
                }
            } finally {
                // Runs whether the upload succeeded or threw.
                urlConnection.disconnect();
            }
        } else {
            throw new IllegalArgumentException("File size " + bytesTotal + " must be less than " + Integer.MAX_VALUE);
        }
    }

    /**
     * Returns the text after the last dot. Example: photo.tar.gz gives gz, while a name with no
     * dot or only a leading dot, such as .nomedia, gives an empty string.
     */
    private String getFileExtension(File uploadFile) {
        String name = uploadFile.getName();
        int lastIndexOf = name.lastIndexOf(".");
        if (lastIndexOf > 0) {
            return name.substring(lastIndexOf + 1);
        } else {
            return "";
        }
    }

    /**
     * Nothing runs until subscription, and each subscription requests a new slot and uploads
     * again. On success it emits one UploadResult holding the absolute local path and the GET URL
     * twice, then completes; otherwise it emits a single error.
     */
    public io.reactivex.Observable<UploadResult> upload(File uploadFile, UploadProgressListener listener, DomainBareJid domainnamesrv) {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<UploadResult>() {
            @Override
            public void subscribe(ObservableEmitter<UploadResult> e) {
                XMPPTCPConnection connection = XmppManager.getInstance().getConnection();
                // With no connection an error is emitted.
                if (connection == null) {
                    e.onError(new IllegalStateException("No XMPP connection"));
                } else {
                    String contentType = getMimeType(uploadFile);
                    if (contentType == null || contentType.length() == 0) {
                        contentType = "image/jpeg";
                    }
                    try {
                        // The slot is sized with the file length read here; uploadFile reads the
                        // length again before streaming.
                        Slot slot = requestSlot(connection, uploadFile.getName(), uploadFile.length(), contentType, domainnamesrv);
                        uploadFile(uploadFile, slot, listener);
                        URL downloadURL = slot.getGetUrl();
                        e.onNext(new UploadResult(uploadFile.getAbsolutePath(), downloadURL.toString(), downloadURL.toString()));
                        e.onComplete();
                    } catch (Exception err) {
                        err.printStackTrace();
                        e.onError(err);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
