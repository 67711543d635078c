/*
 * Stand-in for JNA's Crypt32Util (Windows DPAPI) on Linux, where Crypt32.dll does not exist and
 * JNA cannot make Windows' stdcall calls. The Linux build (pom.xml, profile "dpapi-stand-in")
 * compiles this class ahead of jna-platform's. It is not DPAPI: it seals for the current user
 * with AES-GCM under a random key kept in ~/.dpapi-stand-in.key (created on first use, readable
 * by the user alone). Only the two calls that com.lanvera.app.data.WindowsBox makes are here.
 */
package com.sun.jna.platform.win32;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class Crypt32Util {
    private static final int NONCE = 12;

    public static byte[] cryptProtectData(byte[] data) {
        byte[] nonce = new byte[NONCE];
        new SecureRandom().nextBytes(nonce);
        byte[] sealed = run(Cipher.ENCRYPT_MODE, nonce, data, 0, data.length);
        byte[] out = Arrays.copyOf(nonce, NONCE + sealed.length);
        System.arraycopy(sealed, 0, out, NONCE, sealed.length);
        return out;
    }

    public static byte[] cryptUnprotectData(byte[] data) {
        if (data.length < NONCE) throw new IllegalArgumentException("not sealed data");
        return run(Cipher.DECRYPT_MODE, Arrays.copyOf(data, NONCE), data, NONCE, data.length - NONCE);
    }

    private static byte[] run(int mode, byte[] nonce, byte[] data, int from, int length) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, nonce));
            return cipher.doFinal(data, from, length);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized byte[] key() {
        Path file = Path.of(System.getProperty("user.home"), ".dpapi-stand-in.key");
        try {
            if (!Files.exists(file)) {
                byte[] key = new byte[32];
                new SecureRandom().nextBytes(key);
                Files.createFile(file, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
                Files.write(file, key, StandardOpenOption.WRITE);
            }
            return Files.readAllBytes(file);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
