/*
 * Keeps an asymmetric key pair under one fixed alias in a platform key store. It encrypts short
 * strings with the certificate's public key and decrypts them with the private key, passing
 * ciphertext as Base64 text. Both public methods load the store and create the pair on first use
 * before reading from it. They are static synchronized, so two threads here cannot both find the
 * alias missing and generate keys together. Below API 23 the pair is created through
 * KeyPairGeneratorSpec, and otherwise through a spec built by reflection.
 */
package com.xiaomi.onetrack.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.xiaomi.onetrack.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import mimo_1011.s.s.s;

public class KeyStoreCrypto {
    private static final String KEYSTORE_TYPE = s.d(new byte[]{}, "");
    private static final String KEY_ALGORITHM = s.d(new byte[]{}, "");
    private static final String TRANSFORMATION = s.d(new byte[]{}, "");
    private static final String KEY_ALIAS = s.d(new byte[]{}, "");
    public static final String EMPTY = emptyString();

    /**
     * Decodes a zero-length byte array with a named charset. If that throws, the error is logged
     * and "" is returned instead. AesCrypto.hashSorted appends the result to its input.
     */
    private static String emptyString() {
        try {
            return new String(new byte[]{}, s.d(new byte[]{}, ""));
        } catch (Exception e) {
            Logger.error(KEYSTORE_TYPE, e.getMessage());
            return "";
        }
    }

    // Creates the key pair on first use; API levels below 23 use the legacy spec.
    private static void ensureKeyExists(Context context, KeyStore keyStore) {
        try {
            // Only the alias is checked, so an existing pair is reused as it is.
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    createLegacyKeyPair(context);
                } else {
                    createKeyPair();
                }
            }
        } catch (Throwable th) {
            // Catching Throwable also covers LinkageError from the reflective path. The caller
            // carries on and finds the key absent.
            Logger.error(KEYSTORE_TYPE, s.d(new byte[]{}, ""), th);
        }
    }

    // Builds the key generation spec and the generator through reflection.
    private static void createKeyPair() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        // Constructs the builder with the alias and the bitwise OR of two int constants read from
        // a second class. It then passes two string constants to one String[] setter and one
        // constant to another. A no-argument method returns the finished spec. Any missing class,
        // field or method surfaces as one of the declared exceptions.
        Class<?> builderClass = Class.forName(s.d(new byte[]{}, ""));
        Constructor<?> constructor = builderClass.getConstructor(String.class, Integer.TYPE);
        Class<?> constantsClass = Class.forName(s.d(new byte[]{}, ""));
        int firstFlag = constantsClass.getDeclaredField(s.d(new byte[]{}, "")).getInt(null);
        int secondFlag = constantsClass.getDeclaredField(s.d(new byte[]{}, "")).getInt(null);
        Object builder = constructor.newInstance(KEY_ALIAS, Integer.valueOf(secondFlag | firstFlag));
        Method method = builderClass.getMethod(s.d(new byte[]{}, ""), String[].class);
        String[] values = new String[2];
        values[0] = (String) constantsClass.getDeclaredField(s.d(new byte[]{}, "")).get(null);
        values[1] = (String) constantsClass.getDeclaredField(s.d(new byte[]{}, "")).get(null);
        method.invoke(builder, new Object[]{values});
        Method secondMethod = builderClass.getMethod(s.d(new byte[]{}, ""), String[].class);
        String[] secondValues = new String[1];
        secondValues[0] = (String) constantsClass.getDeclaredField(s.d(new byte[]{}, "")).get(null);
        secondMethod.invoke(builder, new Object[]{secondValues});
        Object spec = builderClass.getMethod(s.d(new byte[]{}, ""), new Class[0]).invoke(builder, new Object[0]);
        // Obtains the generator from a static two-String factory, naming an algorithm and the key
        // store type as provider, so the pair is stored under KEY_ALIAS. The generator is
        // initialised with the reflective spec before generating.
        Class<?> generatorClass = Class.forName(s.d(new byte[]{}, ""));
        KeyPairGenerator keyPairGenerator = (KeyPairGenerator) generatorClass.getMethod(s.d(new byte[]{}, ""), String.class, String.class).invoke(null, s.d(new byte[]{}, ""), KEYSTORE_TYPE);
        generatorClass.getMethod(s.d(new byte[]{}, ""), AlgorithmParameterSpec.class).invoke(keyPairGenerator, spec);
        keyPairGenerator.generateKeyPair();
    }

    /**
     * KeyPairGeneratorSpec gives the new pair a self-signed certificate with serial number 1337.
     * Using the key store type as provider places the pair in that store. TargetApi only tells
     * lint the API level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void createLegacyKeyPair(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        GregorianCalendar startCalendar = new GregorianCalendar();
        GregorianCalendar endCalendar = new GregorianCalendar();
        // Sets the certificate to run from the moment of creation until one year later.
        endCalendar.add(Calendar.YEAR, 1);
        AlgorithmParameterSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(KEY_ALIAS).setSubject(new X500Principal(s.d(new byte[]{}, ""))).setSerialNumber(BigInteger.valueOf(1337L)).setStartDate(startCalendar.getTime()).setEndDate(endCalendar.getTime()).build();
        KeyPairGenerator generator = KeyPairGenerator.getInstance(s.d(new byte[]{}, ""), KEYSTORE_TYPE);
        generator.initialize(spec);
        generator.generateKeyPair();
    }

    public static synchronized String encrypt(Context context, String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
        // A KeyStore must be loaded before it can be queried, and the null argument passes no load
        // parameters.
        keyStore.load(null);
        ensureKeyExists(context, keyStore);
        Certificate certificate = keyStore.getCertificate(KEY_ALIAS);
        // A null certificate means key creation failed in ensureKeyExists, and encrypt then
        // returns null instead of throwing.
        if (certificate != null) {
            cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
            // Base64.DEFAULT may insert line breaks. decrypt decodes with the same flag, so the
            // text round-trips.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(s.d(new byte[]{}, ""))), Base64.DEFAULT);
        }
        return null;
    }

    public static synchronized String decrypt(Context context, String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
        keyStore.load(null);
        ensureKeyExists(context, keyStore);
        // There is no null check. If the pair is absent, getKey returns null, cipher
        // initialisation fails and the exception reaches the caller. readStoredJson treats that as
        // no stored config.
        cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey(KEY_ALIAS, null));
        // Decodes the bytes with the same charset encrypt used to turn the text into bytes.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), s.d(new byte[]{}, ""));
    }
}
