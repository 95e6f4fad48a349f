/*
 * Static helpers for hashing, AES encryption, input checks and request signing. Hashing turns a
 * string into a lowercase hex MD5. encrypt and decrypt each rebuild the same 128-bit AES key from
 * a SecureRandom seeded with AES_KEY, then run the cipher and carry the bytes as unwrapped Base64.
 * signRequest chains Base64, MD5Util and Algorithm3DES. The email and phone helpers are pure
 * string checks, and the constants are shared string keys.
 */
package com.zalneno.smw.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DataUtil {
    private static String TAG = DataUtil.class.getSimpleName();

    private static String SR_PROVIDER_CRYPTO = "Crypto";
    private static String SR_ALGORITHM_SHA1PRING = "SHA1PRNG";
    private static String AES_CIPHER_ALGORITHM = "AES";
    private static String AES_KEY = "AES_KEY_PLACEHOLDER";

    public static final String DEVICE_CODE = "Android";
    public static final String ACTION_CROP_IMAGE = "android.intent.action.CROP";
    public static final String CROP_IMAGE_URI = "crop_image_uri";
    public static final String EXTRA_SCREENNAME = "screenName";
    public static final String EXTRA_PHONE = "photo";
    public static final String EXTRA_FILENAME = "fileName";
    public static final String EXTRA_BIRTHDAY = "birthday";
    public static final String EXTRA_COUNTRY = "country";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GENDER = "gender";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_DEVICECODE = "devicecode";
    public static final String EXTRA_MSISDN = "msisdn";
    public static final String IMAGE_URI = "iamge_uri";
    public static final String SUCCESS_REGISTER = "success_register";


    public static String getMD5(String info) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            // UTF-8 fixes the bytes hashed, so the same text gives the same hex on every device.
            md5.update(info.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "getMD5:", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getMD5:", e);
        }

        if (md5 == null) {
            return null;
        }

        byte[] md5Digest = md5.digest();
        StringBuffer md5HexBuffer = new StringBuffer();

        for (int i = 0; i < md5Digest.length; i++) {
            // Masking turns a signed byte into 0..255: the byte -1 becomes 255, which prints as
            // "ff".
            int digestInt = md5Digest[i] & 0xff;
            String hexstr = Integer.toHexString(digestInt);
            // Pads single hex digits: 10 becomes "a", then "0a". The 16 digest bytes therefore
            // always give 32 characters.
            if (hexstr.length() == 1) {
                md5HexBuffer.append("0").append(hexstr);
            } else {
                md5HexBuffer.append(hexstr);
            }
        }
        return md5HexBuffer.toString();
    }

    public static String encrypt(String encryptee) {
        String result = "";
        // Uses the default charset, which decrypt's new String(result) mirrors.
        byte[] encrypteeByteArray = encryptee.getBytes();
        byte[] encryptedArray = null;
        byte[] codeKey = GeneratorAESKey();
        // An empty string is the failure result for both key and cipher errors, so callers can't
        // tell it from the encryption of nothing.
        if (codeKey == null) {
            return result;
        }
        encryptedArray = cryptAES(codeKey, encrypteeByteArray,
                Cipher.ENCRYPT_MODE);
        if (encryptedArray == null) {
            return result;
        }

        // NO_WRAP keeps the output on one line and matches the flag that decrypt uses.
        result = Base64.encodeToString(encryptedArray, Base64.NO_WRAP);

        return result;
    }

    public static String decrypt(String decrypteeBase64String) {
        // Null or empty input returns "" without touching the key or cipher.
        if (decrypteeBase64String == null || decrypteeBase64String.isEmpty()) {
            Log.e(TAG, "empty data to decrypt");
            return "";
        }

        String resultString = "";
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which this method
        // doesn't catch.
        byte[] decrypteeByteArray = Base64.decode(decrypteeBase64String, Base64.NO_WRAP);
        byte[] codeKey = GeneratorAESKey();
        if (codeKey == null) {
            return resultString;
        }
        byte[] result = cryptAES(codeKey, decrypteeByteArray,
                Cipher.DECRYPT_MODE);
        if (result == null) {
            return resultString;
        }
        resultString = new String(result);
        return resultString;
    }

    /**
     * Decryption depends on this giving the same bytes each time. Seeding SHA1PRNG from the
     * "Crypto" provider before any output is what ties the key to AES_KEY.
     */
    private static byte[] GeneratorAESKey() {
        try {
            byte[] sr_key = AES_KEY.getBytes();
            KeyGenerator keygen = KeyGenerator.getInstance(AES_CIPHER_ALGORITHM);
            SecureRandom sr = SecureRandom.getInstance(
                    SR_ALGORITHM_SHA1PRING, SR_PROVIDER_CRYPTO);
            sr.setSeed(sr_key);

            // 128 bits gives a 16-byte key.
            keygen.init(128, sr);
            SecretKey aesKey = keygen.generateKey();
            return aesKey.getEncoded();
        } catch (NoSuchProviderException e) {
            Log.e(TAG, "generator key:", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "generator key:", e);
        }
        return null;
    }

    private static byte[] cryptAES(byte[] codeKey, byte[] encrypteeByteArray, int mode) {
        SecretKeySpec codeKeySpec = new SecretKeySpec(codeKey,
                AES_CIPHER_ALGORITHM);
        Cipher cipher;
        byte[] result = null;
        try {
            // Plain "AES" uses the provider's default mode and padding, the same for both
            // directions.
            cipher = Cipher.getInstance(AES_CIPHER_ALGORITHM);
            cipher.init(mode, codeKeySpec);
            // A wrong key or corrupted input usually ends in BadPaddingException here, which
            // leaves result null.
            result = cipher.doFinal(encrypteeByteArray);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "crypt " + mode, e);
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "crypt " + mode, e);
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "crypt " + mode, e);
        } catch (BadPaddingException e) {
            Log.e(TAG, "crypt " + mode, e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "crypt " + mode, e);
        }
        return result;
    }


    public static boolean checkEmailAddress(String emailAddress) {
        return Pattern.compile(
                "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$")
                .matcher(emailAddress).matches();
    }


    /**
     * Keeps only the digits, in order: "+86 (10) 123-4" gives "86101234". Null or empty input
     * gives "".
     */
    public static String getPhoneNumber(String phoneNumber) {

        String number = "";
        Pattern p = Pattern.compile("\\d");
        if (!TextUtils.isEmpty(phoneNumber)) {
            Matcher m = p.matcher(phoneNumber);
            while (m.find()) {
                number += m.group();
            }
            // Logs the extracted number at debug level.
            Log.d(TAG, "the phone number is " + number);
        }

        return number;
    }

    /**
     * appId is joined with dataJson and encoded as UTF-8 Base64 without line chunking (false).
     * That string is hashed by MD5Util.md5Digest. The hash and keyCode go to
     * Algorithm3DES.encryptMode through an AlgorithmData, whose getDataMi value is returned. Any
     * exception from these steps goes to the caller.
     */
    public static String signRequest(String appId, String dataJson, String keyCode) throws Exception {

        String s = appId + dataJson;
        String base64 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(s.getBytes("utf-8"), false));
        String signStr = com.zalneno.smw.utils.MD5Util.md5Digest(base64);
        AlgorithmData algorithmData = new AlgorithmData();
        algorithmData.setDataMing(signStr);
        algorithmData.setKey(keyCode);
        Algorithm3DES.encryptMode(algorithmData);
        return algorithmData.getDataMi();
    }

}
