package com.ds.util;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.UUID;

import org.junit.Test;

public class UuidEncoderTest {

    @Test
    public void encodesUuidAsUrlSafeBase64WithoutPadding() {
        UUID uuid = UUID.fromString("f81d4fae-7dec-11d0-a765-00a0c91e6bf6");
        // The expected text is built independently: the high 8 bytes, then the low 8, both
        // big-endian.
        byte[] bytes = ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
        String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);

        String encoded = new UuidEncoder().encodeUuid(uuid);

        // 16 bytes are 128 bits, and 128 / 6 rounded up gives 22 Base64 characters with no
        // padding.
        assertEquals(22, encoded.length());
        assertEquals(expected, encoded);
    }
}
