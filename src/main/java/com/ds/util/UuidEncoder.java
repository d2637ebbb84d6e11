/*
 * Turns a UUID into a 22-character Base64 string that uses '-' and '_' in place of '+' and '/'.
 * encodeUuid lays the UUID's two longs out as 16 big-endian bytes, encodes them three bytes to
 * four characters and cuts off the padding.
 */
package com.ds.util;

import java.util.UUID;

public class UuidEncoder {
    private static char[] BASE64_ALPHABET;

    static {
        // Index 64 is '=', the padding character encodeBytes picks when a group lacks its second
        // or third byte.
        BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_=" .toCharArray();
    }

    private char[] encodeBytes(final byte[] bytes) {
        // 3个字节能组成4个Base64位（64 = 2^6），最后一组不足3个字节时用'='填充
        final int destLen = ((bytes.length + 2) / 3) * 4;
        final char[] destArr = new char[destLen];

        for (int srcIdx = 0, destIdx = 0; srcIdx < bytes.length; srcIdx += 3, destIdx += 4) {
            // Packs up to three bytes into a 24-bit value with absent bytes as zero; & 0xff stops
            // negative bytes from sign-extending into the higher bits.
            final int r = 
                    // 1 byte
                    ((((bytes[srcIdx] & 0xff) << 8)
                    // 2 bytes (maybe)
                     | (((srcIdx + 1) < bytes.length) ? ((bytes[srcIdx + 1] & 0xff)) : 0x00))
                    // 3 bytes (maybe)
                    << 8) | (((srcIdx + 2) < bytes.length) ? ((bytes[srcIdx + 2] & 0xff)) : 0x00);

            // Characters are filled from last to first, each taking the low six bits before the
            // value shifts right by six.
            destArr[destIdx + 3] = BASE64_ALPHABET[((srcIdx + 2) < bytes.length) ? (r & 0x3f) : 64];
            // 每次右移6位取下一个Base64字符
            final int rSixBitsMovedOneByte = r >> 6;
            destArr[destIdx + 2] = BASE64_ALPHABET[((srcIdx + 1) < bytes.length) ? (rSixBitsMovedOneByte & 0x3f) : 64];
            final int rSixBitsMovedTwoBytes = rSixBitsMovedOneByte >> 6;
            destArr[destIdx + 1] = BASE64_ALPHABET[rSixBitsMovedTwoBytes & 0x3f];
            destArr[destIdx + 0] = BASE64_ALPHABET[(rSixBitsMovedTwoBytes >> 6) & 0x3f];
        }

        return destArr;
    }

    private byte[] uuidToBytes(final UUID u) {
        // 如果u为空，则随机生成一个UUID，转成16个字节
        final UUID uuid = u == null ? UUID.randomUUID() : u;
        final long uuidMost = uuid.getMostSignificantBits(); // 8 bytes
        final long uuidLeast = uuid.getLeastSignificantBits(); // 8 bytes
        final byte[] bytes = new byte[16];

        // Byte 0 is the top byte of the most significant long and byte 15 the low byte of the
        // least significant one.
        for (int i = 0; i < 8; i++) {
            final int shift = (7 - i) * 8;
            bytes[i] = (byte) ((uuidMost >>> shift) & 0xff);
            bytes[i + 8] = (byte) ((uuidLeast >>> shift) & 0xff);
        }
        return bytes;
    }

    public String encodeUuid(final UUID uuid) {
        final byte[] bytes = this.uuidToBytes(uuid);
        final char[] destArr = this.encodeBytes(bytes);
        // 最后2个字符都是=，去掉
        return new String(destArr, 0, destArr.length - 2);
    }
}
