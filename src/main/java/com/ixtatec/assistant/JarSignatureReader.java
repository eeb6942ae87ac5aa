/*
 * Reads a zip or jar archive with zip4j and reports MD5 hex digests of its signature files under
 * three fixed keys: CERT_SF, CERT_RSA and MANIFEST_MF. readSignatureEntries builds the map, and
 * the three getters read single entries back from it. Entry bytes pass through readEntryBytes,
 * which closes the stream, and readAllBytes, which buffers it.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.common.utils.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class JarSignatureReader {

    /**
     * Returns null only when the key is absent; a map from readSignatureEntries always has it,
     * holding an empty string when no matching entry was found.
     */
    public static String getCertSf(Map<String, String> signatureDetails) {
        String s = null;
        if (signatureDetails.containsKey("CERT_SF")) {
            s = signatureDetails.get("CERT_SF");
        }
        return s;
    }

    public static String getCertRsa(Map<String, String> signatureDetails) {
        String s = null;
        if (signatureDetails.containsKey("CERT_RSA")) {
            s = signatureDetails.get("CERT_RSA");
        }
        return s;
    }

    public static String getManifestMf(Map<String, String> signatureDetails) {
        String s = null;
        if (signatureDetails.containsKey("MANIFEST_MF")) {
            s = signatureDetails.get("MANIFEST_MF");
        }
        return s;
    }

    public static Map<String, String> readSignatureEntries(String filePath) throws Exception {
        Map<String, String> signatures = new HashMap<String, String>();
        // Each key is seeded with an empty string, so callers and the early-exit check below see
        // empty rather than null for missing files.
        signatures.put("CERT_SF", "");
        signatures.put("CERT_RSA", "");
        signatures.put("MANIFEST_MF", "");

        ZipFile jarFile = new ZipFile(filePath);

        List<FileHeader> sfEntries = jarFile.getFileHeaders();
        for (FileHeader signatureFileEntry : sfEntries) {
            String entryname = signatureFileEntry.getFileName();
            // Only names with the META-INF prefix are considered; the suffix checks below are
            // case-sensitive.
            if (!entryname.startsWith("META-INF")) continue;
            if (entryname.endsWith(".SF")) {
                byte[] signOutData = readEntryBytes(jarFile.getInputStream(signatureFileEntry));
                String sf_md5 = Md5Utils.md5Hex(signOutData);
                signatures.put("CERT_SF", sf_md5);
            }
            if (entryname.endsWith(".MF")) {
                byte[] signOutData = readEntryBytes(jarFile.getInputStream(signatureFileEntry));
                String mf_md5 = Md5Utils.md5Hex(signOutData);
                signatures.put("MANIFEST_MF", mf_md5);
            }
            // Both .RSA and .DSA digests are stored under CERT_RSA, and a later matching entry
            // overwrites an earlier one.
            if (entryname.endsWith(".RSA")) {
                byte[] signOutData = readEntryBytes(jarFile.getInputStream(signatureFileEntry));
                String rsa_md5 = Md5Utils.md5Hex(signOutData);
                if (!TextUtils.isEmpty(rsa_md5))
                    signatures.put("CERT_RSA", rsa_md5);
            }
            if (entryname.endsWith(".DSA")) {
                byte[] signOutData = readEntryBytes(jarFile.getInputStream(signatureFileEntry));
                String dsa_md5 = Md5Utils.md5Hex(signOutData);
                if (!TextUtils.isEmpty(dsa_md5))
                    signatures.put("CERT_RSA", dsa_md5);
            }

            // Stops scanning once all three digests are non-empty, so entries after that point are
            // never read.
            if (!TextUtils.isEmpty(signatures.get("CERT_RSA")) && !TextUtils.isEmpty(signatures.get("CERT_SF")) && !TextUtils.isEmpty(signatures.get("MANIFEST_MF")))
                break;
        }
        return signatures;
    }

    private static byte[] readEntryBytes(InputStream in) throws IOException {
        try {
            // The finally block closes the entry stream even when reading throws.
            return readAllBytes(in);
        } finally {
            in.close();
        }
    }

    public static byte[] readAllBytes(InputStream inputStream) {
        byte[] result = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1; on an IOException the stack trace
            // is printed and null is returned instead of partial bytes.
            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, n);
            }
            result = output.toByteArray();

            output.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }

}
