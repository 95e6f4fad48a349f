/*
 * Wraps the triple-DES routines of TDesUtils.INSTANCE behind hex-string parameters and results.
 * Most methods strip BLANK from their inputs, convert hex to bytes with HexString2Bytes, call the
 * matching TDesUtils routine and hex-encode its result with Bytes2HexString. TriDes_EN, TriDes_DE
 * and divKey instead hand strings straight to TDesUtils. The MAC and encryption methods also shape
 * the input first: IV widening, a length prefix and 80-then-zeros block padding.
 */
package com.zalneno.hce.utils;

import static com.zalneno.hce.apdu.ApduConstant.BLANK;
import static com.zalneno.hce.apdu.ApduConstant.EMPTY;
import static com.zalneno.hce.utils.ByteUtils.Bytes2HexString;
import static com.zalneno.hce.utils.ByteUtils.HexString2Bytes;
import static com.zalneno.hce.utils.ByteUtils.intToStr2;

public class PbocUtils {

    /**
     * 分散秘钥
     *
     * @param MasterKey  主密钥
     * @param sourceData 分散因子
     * @return 分散后的密钥
     */
    public static String divKey(String MasterKey, String sourceData) {
        // sourceData must decode to at least 8 bytes, or the loop reads past the array; only the
        // first 8 are complemented by XOR with 0xFF. Example: 0102030405060708 gives
        // FEFDFCFBFAF9F8F7, and 0102030405060708FEFDFCFBFAF9F8F7 is encrypted under MasterKey.
        // Blanks are not stripped here.
        byte[] sourceDataBytes = HexString2Bytes(sourceData);
        byte[] encBytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            encBytes[i] = (byte) (sourceDataBytes[i] ^ 0XFF);
        }

        String key = Bytes2HexString(encBytes);
        return TDesUtils.INSTANCE.TriDes_EN(sourceData + key, MasterKey);
    }


    /**
     * Mac计算
     *
     * @param inValue 输入数据内容
     * @param key     密钥
     * @param iv      初始向量
     * @return MAC前8位
     */
    public static String PBOC_MAC(String inValue, String key, String iv) {
        String iIV;
        // The length test runs on the raw iv, before BLANK removal: an 8-character iv (4 bytes) is
        // widened to 16 characters with zeros, and any other iv is used as given.
        if (iv.length() == 8) {
            iIV = iv + "00000000";
        } else {
            iIV = iv;
        }
        byte[] IV = HexString2Bytes(iIV.replace(BLANK, EMPTY));
        byte[] bIn = HexString2Bytes(inValue.replace(BLANK, EMPTY));
        byte[] bKey = HexString2Bytes(key.replace(BLANK, EMPTY));
        byte[] Mac = TDesUtils.INSTANCE.PBOC_MAC(bIn, bKey, IV);
        String retMac = Bytes2HexString(Mac);
        // Keeps the first 8 hex characters, which are the leading 4 bytes of the MAC.
        return retMac.substring(0, 8);
    }

    /**
     * 电子现金密文计算
     *
     * @param strInput 明文
     * @param key      密钥
     * @return 密文
     */
    public static String PBOC_DESENC(String strInput, String key) {
        String byteIn = strInput.replace(BLANK, EMPTY);
        int a = byteIn.length();
        // 把A长度单字节表示
        String A = strInput.replace(BLANK, EMPTY);
        // The data is prefixed with its byte count (hex length halved) as the 2-character field
        // produced by intToStr2.
        String inValue = intToStr2(a / 2, 2) + A;
        // Pads to a multiple of 16 hex characters (8 bytes) with 80 then zeros, and already
        // aligned input still gets a whole 8000000000000000 block. Example: 4 data bytes plus the
        // prefix make 10 characters, so r = 10 and 800000 is appended to reach 16.
        int r = inValue.length() % 16;
        if (r != 0) {
            inValue = inValue + "8000000000000000".substring(0, 16 - r);
        } else {
            inValue = inValue + "8000000000000000";
        }
        byte[] bIn = HexString2Bytes(inValue);
        byte[] bKey = HexString2Bytes(key.replace(BLANK, EMPTY));
        return Bytes2HexString(TDesUtils.INSTANCE.PBOC_DESENC(bIn, bKey));

    }

    /**
     * DES解密计算
     *
     * @param strInput 密文
     * @param key      密钥
     * @return 明文
     */
    public static String PBOC_DESDEC(String strInput, String key) {
        String byteIn = strInput.replace(BLANK, EMPTY);
        int a = byteIn.length();
        String A = strInput.replace(BLANK, EMPTY);
        String inValue = A;
        // Unlike PBOC_DESENC, aligned input gets no extra block and no length prefix is added or
        // removed, so the output keeps whatever prefix and padding the decrypted data holds.
        int r = inValue.length() % 16;
        if (r != 0) {
            inValue = inValue + "8000000000000000".substring(0, 16 - r);
        }
        byte[] bIn = HexString2Bytes(inValue);
        byte[] bKey = HexString2Bytes(key.replace(BLANK, EMPTY));
        return Bytes2HexString(TDesUtils.INSTANCE.PBOC_DESDEC(bIn, bKey));
    }

    /**
     * 3DES加密
     *
     * @param sourceValue 明文
     * @param key         密钥
     * @return 密文
     */
    public static String TriDes_EN(String sourceValue, String key) {
        // Only strips BLANK from both arguments before delegating; TriDes_DE does the same for
        // decryption.
        return TDesUtils.INSTANCE.TriDes_EN(sourceValue.replace(BLANK, EMPTY), key
                .replace(BLANK, EMPTY));
    }

    /**
     * 3DES解密
     *
     * @param sourceValue 密文
     * @param key         密钥
     * @return 明文
     */
    public static String TriDes_DE(String sourceValue, String key) {
        return TDesUtils.INSTANCE.TriDes_DE(sourceValue.replace(BLANK, EMPTY), key
                .replace(BLANK, EMPTY));
    }

}
