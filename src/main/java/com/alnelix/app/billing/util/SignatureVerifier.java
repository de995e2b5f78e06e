package com.alnelix.app.billing.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks purchase data against its signature using the RSA public key built into the app.
 */
public class SignatureVerifier {
    private static final String tag = "com.alnelix.app.a.b.a";

    /**
     * Verifies the purchase's data Vs the provided signature.
     * @param sd the signed purchase data
     * @param ssc the Base64-encoded signature of the purchase data
     * @return true if signature is verified, false if it fails verification or throw IOException.
     */
    public static boolean verifyPurchase(String sd, String ssc) throws IOException {
        // Returns false if either string is null or empty, before any key parsing.
        if(TextUtils.isEmpty(sd) || TextUtils.isEmpty(ssc)) {
            Log.d(tag, "Purchase verification failed: missing data.");
            return false;
        }
        // The public key is decoded and parsed again on every call. Nothing is cached.
        return verifySignature(loadPublicKey(), sd, ssc);
    }

    /**
     * Throws IOException if the built-in key string does not parse as an X.509 RSA public key.
     */
    private static PublicKey loadPublicKey() throws IOException {
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAitFRSfe//gb/LpDyXOXt3S8endghQzoWEjxj4Qjry7jcLi/h6WKbHHFx0kWt2bqGhvyKrW+HEjygdm3xayfOyPJ47ShGWAGqFXuQZlzWlpuOJpOPwjsXtUuwh1d0GAY7SwpQWom25kPTodMIOGuA+12EuShzoVbBahzQY7uknxqb3wKE8/4OTwtqJrpfCQppLgmlf4i5SzFEOWDbMxNqmojg+6iSmC8Ly0KPD7stXQr9g2hBtHVlx+LxQ3mEq4I+CtNWNTLuLKxW9oQy30dDHbeTGe6YvQKXq5mlblhBZtYnsX0DCMR1wf0GwU9ONL4qKuGpR0xrZFBJJoS25McuzQIDAQAB";

        try {
            byte[] decodedKey = Base64.decode(base64EncodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide RSA. Its absence is treated as a fatal error, not a
            // failed verification.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e.getMessage();
            Log.e(tag, msg);
            throw new IOException(msg);
        }
    }

    /**
     * Verifies the signature against the signed data.
     * @param publicKey the iap public key of the app for verifying THE purchase data
     * @param signedData the purchase data
     * @param signature the signature of the purchase
     * @return true if signature is verified, false if it fails verification.
     */
    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] sig;
        try {
            // A signature that is not valid Base64 is a verification failure, not an exception.
            sig = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e(tag, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // getBytes() uses the platform default charset. The signature only matches if the
            // signer encoded the same bytes.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(sig)) {
                Log.w(tag, "Signature verification failed...");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // Only a missing SHA1withRSA provider escapes as an exception. Key and signature
            // errors are logged and fall through to false.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.e(tag, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(tag, "Signature exception.");
        }
        return false;
    }
}
