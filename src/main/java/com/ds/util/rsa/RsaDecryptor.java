/*
 * Decrypts Base64 ciphertext with an RSA private key embedded as Base64 PKCS#8, using
 * RSA/ECB/PKCS1Padding, and returns the plaintext as UTF-8. The ciphertext is processed in
 * 128-byte blocks whose outputs are concatenated. The key and cipher are rebuilt on every call,
 * and any decoding, key or padding error is thrown to the caller.
 */
package com.ds.util.rsa;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaDecryptor {

    /**
     * 解密数据
     *
     * @param data 需要合法的解密的密文
     *
     * @return 明文
     */
    public static String decrypt(String data) throws Exception {
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode("RSA_PRIVATE_KEY_BASE64_PLACEHOLDER", Base64.DEFAULT));
        KeyFactory keyf = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyf.generatePrivate(priPKCS8);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // Block-wise decryption is needed because one RSA doFinal accepts only a single ciphertext
        // block.
        byte[] decryptedByte = doFinalInBlocks(cipher, Base64.decode(data, Base64.DEFAULT));
        return new String(decryptedByte, "UTF-8");
    }

    //最大解密长度
    private static final int MAX_DECRYPT = 128;

    /**
     * Runs doFinal over consecutive slices of at most MAX_DECRYPT bytes and joins the outputs,
     * e.g. 300 bytes become 128 + 128 + 44. An empty input gives an empty array.
     */
    private static byte[] doFinalInBlocks(Cipher cipher, byte[] bytes) throws Exception {
        int total = bytes.length;
        int offSet = 0;
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        while (total - offSet > 0) {
            int len = Math.min(MAX_DECRYPT, total - offSet);
            // doFinal resets the cipher to its initialised state, so the same instance can decrypt
            // every block in turn.
            byte[] block = cipher.doFinal(bytes, offSet, len);
            arrayOutputStream.write(block);
            offSet += len;

        }
        arrayOutputStream.close();
        return arrayOutputStream.toByteArray();
    }
}
