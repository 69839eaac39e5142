/*
 * Encrypts a text value with AES under a key derived from a fixed string and returns the
 * ciphertext as Base64 text. Empty input, or any exception during the work, yields an empty string
 * instead of an exception reaching the caller.
 */
package com.welrozo.restapi.coralucphone;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public class EncryptPassword {

    private static final Logger logger = Logger.getLogger(EncryptPassword.class);

    public String encrypt(String keyvalue) {
        String rtrVal = "";
        // Empty input skips encryption and returns "". A null argument throws NullPointerException
        // here, outside the try block.
        if (!keyvalue.isEmpty()) {
            MessageDigest sha = null;
            String privatekey = "PLACEHOLDER_ENCRYPTION_KEY";
            try {
                String passwordkey = privatekey;
                byte[] key = (passwordkey).getBytes("UTF-8");
                sha = MessageDigest.getInstance("SHA-1");
                key = sha.digest(key);
                // SHA-1 gives 20 bytes, and copyOf keeps the first 16 as the AES-128 key.
                key = Arrays.copyOf(key, 16); // use only first 128 bit
                SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                // PKCS5 padding rounds up to whole 16-byte blocks. A 5-byte value becomes 16 bytes
                // and 24 Base64 characters, while a 16-byte value becomes 32 bytes and 44
                // characters.
                byte[] rtv = cipher.doFinal(keyvalue.getBytes("UTF-8"));
                rtrVal = Base64.encode(rtv);
            } catch (NoSuchAlgorithmException ex) {
                logger.error("Error in encrypt. Error -> " + ex.getMessage(), ex);

            } catch (UnsupportedEncodingException ex) {
                logger.error("Error in encrypt. Error -> " + ex.getMessage(), ex);

            } catch(Exception ex) {
                logger.error("Error in encrypt. Error -> " + ex.getMessage(), ex);
            }

        }
        return rtrVal;
    }
}
