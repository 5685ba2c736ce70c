package com.zalrelia.codec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class TripleDesCoder {

    // Encode bytes with key bytes of DESede(Triple DES) with ECB
    // (Electronic codebook) model and NoPadding
    public static byte[] encrypt(byte[] keyBytes, byte[] source) {
        if (keyBytes != null && keyBytes.length == 16) {
            if (source != null && source.length % 8 == 0) {
                byte[] key = new byte[24];

                // the first 8 key bytes are repeated as the third DES key
                System.arraycopy(keyBytes, 0, key, 0, 16);
                System.arraycopy(keyBytes, 0, key, 16, 8);
                try {
                    // Triple DES keyspec ( 24 bytes )
                    DESedeKeySpec spec = new DESedeKeySpec(key);
                    // DESede key factory
                    SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
                    // generate the DESede key
                    SecretKey secretKey = factory.generateSecret(spec);
                    Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                    // 1 is ENCRYPT_MODE
                    cipher.init(1, secretKey);
                    byte[] encrypted = cipher.doFinal(source);
                    return encrypted;
                } catch (Exception e) {
                    System.out.println(
                            new StringBuffer().append("QQHDESCoder.encode : ").append(e.getMessage()).toString());
                    System.out.println("QQHDESCoder.encode : unexpected exit !");
                }
            } else {
                System.out.println("QQHDESCoder.encode : invalid encoded bytes !");
            }
        } else {
            System.out.println("QQHDESCoder.encode : invalid key bytes !");
        }
        return null;
    }

}
