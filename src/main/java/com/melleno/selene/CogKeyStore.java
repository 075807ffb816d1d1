/*
 * Wraps symmetric key values with RSA key pairs held in the Android keystore and unwraps them
 * again. A key pair comes from the generator as JSON text holding a private key and a certificate.
 * It is imported under an alias and again under the alias plus BACKUP_KEY_POSTFIX, and an external
 * backup copy is attempted first. encryptSymmetricKey encrypts the value with both entries into a
 * JSON object with "Primary" and "Backup" fields, then proves the result by decrypting it, over up
 * to three attempts. decryptSymmetricKey accepts that JSON or a bare ciphertext, and falls back
 * from the primary entry to the backup entry and then to the external backup. The keystore
 * instance is loaded once and cached; the encrypt, decrypt, delete and verify methods serialize on
 * one static lock.
 */
package com.melleno.selene;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CogKeyStore {
    /**
     * Suffix that names the second keystore entry for an alias, as in "k" and "k_Backup". Storing,
     * encrypting, decrypting and verifying all derive the backup alias by appending it.
     */
    final static String BACKUP_KEY_POSTFIX = "_Backup";

    private static final String TAG = "CogKeyStore";
    private static final String JSON_PRIMARY = "Primary";
    private static final String JSON_BACKUP = "Backup";

    /**
     * Monitor taken by encryptSymmetricKey, decryptSymmetricKey, deleteKeyEncryptionInfo and
     * verifyKeysExist around keystore use. Java monitors are reentrant, so the nested decrypt
     * calls made while encrypting, and the recursive decrypt calls, can take it again on the same
     * thread.
     */
    private static final Object s_keystoreSyncLock = new Object();

    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    /**
     * Set by getAndroidKeyStore on first use and reused afterwards. A failed load leaves it null,
     * so the next call tries to load again.
     */
    private static KeyStore s_keystore = null;

    // Generates a key pair as JSON with "private" and "public" entries
    private static IGenerateKeyPair s_generator = CogKeyStore::generatePrivateKeySSL;

    /**
     * Lets s_generator be replaced. generateAndStoreKeyPair treats a null or empty return as a
     * generation failure and otherwise reads the "private" and "public" strings from it; callers
     * pass 2048 or 1280 as key_size.
     */
    public interface IGenerateKeyPair {
        String generatePrivateKeySSL(int key_size);
    }

    /**
     * Thrown when a key in the keystore cannot be used to encrypt or decrypt.
     */
    private static class KeyStoreBrokenException extends Exception {
        public KeyStoreBrokenException(String message) {
            super(message);
        }
    }

    /**
     * Although named for certificates, storeKeyPair uses it on the private key text. Every line
     * that begins with four dashes is dropped, and the remaining lines are joined with no
     * separator. For example, the lines "-----BEGIN X-----", "AAAA", "BBBB", "-----END X-----"
     * decode the string "AAAABBBB".
     */
    static byte[] getCertificateBytes(String key) {
        // get the certificate bytes that we can retrieve below. We need to:
        // 1) remove prefix and suffix
        // 2) retrieve the single Base64 encoded certificate
        // 3) decode the certificate and return the bytes
        BufferedReader r = new BufferedReader(new StringReader(key));
        String base64Certfificate = "";
        try {
            String s;
            while ((s = r.readLine()) != null) {
                if (s.startsWith("----")) {
                    continue;
                }
                else {
                    base64Certfificate += s;
                }
            }
        } catch (Exception e) {
            // stop reading and decode what has been read so far
        }
        return Base64.decode(base64Certfificate, Base64.DEFAULT);
    }

    /**
     * Loads the AndroidKeyStore with load(null), since that provider takes no stream or password.
     * It returns null after logging if loading fails, so every caller has to test for null. It
     * takes no lock of its own.
     */
    private static KeyStore getAndroidKeyStore() {
        if (s_keystore == null) {
            try {
                s_keystore = KeyStore.getInstance(ANDROID_KEYSTORE);
                s_keystore.load(null);
            }
            catch (Exception e) {
                CLogger.LogStackTrace(100059, "Failed to load android keystore : ", e);
                s_keystore = null;
            }
        }
        return s_keystore;
    }

    /**
     * Returns "ok" or an error string built by CogAndroidHelper.errorString, never throwing. The
     * steps run in a fixed order: generate, make the external backup, then import into the
     * keystore. A generation failure returns before any backup or import happens.
     */
    private static String generateAndStoreKeyPair(KeyStore androidkeystore, String keyAlias, int keySize) {
        long start = SystemClock.elapsedRealtime();
        CLogger.Log(500, 100059, "generateAndStoreKeyPair : Create keypair - alias=" + keyAlias);

        String privateKey = null;
        String publicKey = null;
        try
        {
            String cpp_result = s_generator.generatePrivateKeySSL(keySize);
            if (cpp_result == null || cpp_result.isEmpty())
            {
                return CogAndroidHelper.errorString("Native error generating public/private keys");
            }
            JSONObject keys = new JSONObject(cpp_result);
            privateKey = keys.getString("private");
            publicKey = keys.getString("public");
        }
        catch (Exception e) {
            CLogger.LogStackTrace(100059, "Failed to generate public/private key : ", e);
            return CogAndroidHelper.errorString("Failed to generate public/private key : " + e.getMessage());
        }  

        try
        {
            // The external copy is made before the keystore import, and a failure here is only
            // logged, so the import still runs.
            ExternalKeystoreBackup.CreateExternalKeyBackup(keyAlias, privateKey, publicKey);
        } catch (Exception e) {
            CLogger.LogStackTrace(100059, "Failed to create external encryption key backup: ", e);
        }

        Boolean keygenRes = false;
        try
        {
            // storeKeyPair either returns true or throws, so its exception message becomes the
            // error string. The false branch below is reached only if it returns false.
            keygenRes = storeKeyPair(androidkeystore, keyAlias, privateKey, publicKey);
        } catch (Exception e) {
            return CogAndroidHelper.errorString(e.getMessage());
        }

        if (keygenRes == true)
        {
            long end = SystemClock.elapsedRealtime();

            CLogger.Log(500, 100059, "generateAndStoreKeyPair : create keypair done - alias=" + keyAlias + " (took " + (end - start) + "ms)");
            return "ok";
        }
        else {
            return CogAndroidHelper.errorString("Failed to import public/private key");
        }
    }

    /**
     * Decodes the private key text as an RSA PKCS#8 key and parses the public text as an X.509
     * certificate. It stores them under keyAlias with no password and a one-certificate chain,
     * then under the backup alias. A failure in the first part is logged and rethrown with the
     * cause attached. A failure storing the backup is only logged, so true is returned whenever
     * the primary entry was stored.
     */
    static boolean storeKeyPair(KeyStore androidkeystore, String keyAlias, String privateKey, String publicKey) throws Exception {
        PrivateKey generated;
        Certificate generatedCert = null;
        try
        {
            CLogger.Log(500, 100059, "generateAndStoreKeyPair : convert keys - alias=" + keyAlias);

            byte[] privateKeyBytes = getCertificateBytes(privateKey);

            CLogger.Log(500, 100059, "generateAndStoreKeyPair : load keys - alias=" + keyAlias);

            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            generated = keyFactory.generatePrivate(keySpec);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The certificate text goes to the factory as it is, header lines included. The X.509
            // CertificateFactory accepts PEM-encoded input as well as DER.
            InputStream in = new ByteArrayInputStream(publicKey.getBytes());
            generatedCert = cf.generateCertificate(in);

            // setKeyEntry replaces an existing entry with the same alias. That is how regenerating
            // a pair in encryptSymmetricKey overwrites a pair that stopped working.
            androidkeystore.setKeyEntry(keyAlias, generated, null, new Certificate[] { generatedCert });
        }
        catch (Exception e) {
            CLogger.LogStackTrace(100059, "Failed to import public/private key : ", e);
            throw new Exception("Failed to import public/private key : " + e.getMessage(), e);
        } 

        try
        {
            // The backup alias gets the very same key pair, so right after import either entry can
            // decrypt what the other encrypted. encryptSymmetricKey may later give the backup a
            // pair of its own.
            androidkeystore.setKeyEntry(keyAlias + BACKUP_KEY_POSTFIX, generated, null, new Certificate[] { generatedCert });
        }
        catch (Exception e) {
            CLogger.LogStackTrace(100059, "Failed to import public/private key backup: ", e);
        }

        return true;
    }

    /**
     * Returns JSON with the value encrypted under both the primary and the backup entry, such as
     * {"Primary":"...","Backup":"..."}, or an error string. Only the primary alias is checked up
     * front. A missing backup entry shows up as a KeyStoreBrokenException from the backup
     * encryption, which regenerates the backup pair.
     */
    public static String encryptSymmetricKey(String keyAlias, String keyVal)
    {
        synchronized(s_keystoreSyncLock) { // Ensure only one thread at a time can use the keystore
            KeyStore androidkeystore = getAndroidKeyStore(); // will load from disk only
            if(androidkeystore == null)
                return CogAndroidHelper.errorString("Failed to load android keystore : ");

            boolean containsAlias = false;
            try {
                containsAlias = androidkeystore.containsAlias(keyAlias);
            } catch (Exception e) {
                CLogger.LogStackTrace(100059, "Failed to check presence of key in android keystore : ", e);
                return CogAndroidHelper.errorString("Failed to check presence of key in android keystore : " + e.getMessage());
            }
            
            String res = null;
            // Attempt counter for the log messages and for the failure test after the loop.
            short count = 1;
            // Up to three attempts. containsAlias is read once, before the loop. If the alias was
            // missing, every attempt generates and stores a new key pair under the same alias. If
            // it existed, attempts reuse that pair until encrypting with it fails, after which a
            // new pair is generated: for the backup alone when only the backup failed.
            do {
            if (!containsAlias)
            {
                    // A new pair is stored under keyAlias, which also overwrites keyAlias plus the
                    // suffix. If 2048 bits fails, 1280 is tried. If both fail, the attempt ends
                    // without encrypting anything.
                    res = generateAndStoreKeyPair(androidkeystore, keyAlias, 2048);
                    if (CogAndroidHelper.isErrorString(res)) {
                    CLogger.Log(500, 100059, "Failed to encrypt with our default keysize (2048). Falling back to the previous keysize (1280) : " + res);
                        res = generateAndStoreKeyPair(androidkeystore, keyAlias, 1280);
                        if (CogAndroidHelper.isErrorString(res)) {
                            CLogger.Log(100, 100059, "Backup keysize failed : " + res);
                            continue;
                        }
                    }
                }
                else {
                    CLogger.Log(500, 100059, "encryptSymmetricKey : Using existing keypair - alias=" + keyAlias);
            }
            
            // The primary is encrypted first. So a KeyStoreBrokenException with JSON_PRIMARY
            // already present means only the backup entry failed.
            JSONObject keys = new JSONObject();
            try {
                    keys.put(JSON_PRIMARY, internalEncryptSymmetricKey(androidkeystore, keyAlias, keyVal, false));
                    keys.put(JSON_BACKUP, internalEncryptSymmetricKey(androidkeystore, keyAlias, keyVal, true));  
            } catch (KeyStoreBrokenException e) {
                if (keys.has(JSON_PRIMARY)) {
                    // The primary works, so its pair stays and the keys it wrapped stay readable;
                    // the backup gets a new pair of its own.
                    generateAndStoreKeyPair(androidkeystore, keyAlias + BACKUP_KEY_POSTFIX, 2048);
                } else {
                    // try again on the next attempt with a newly generated key pair
                    containsAlias = false;
                }
                // Like every continue in this loop, this jumps to the while condition and uses up
                // an attempt.
                continue;
            } catch (JSONException e) {
                    CLogger.LogStackTrace(100059, "encryptSymmetricKey: failed to add encrypted key to JSON object", e);
                    continue;
                }

                //Try to decrypt immediately
                res = keys.toString();
                // Round trip through the same path callers use. If the primary entry fails there,
                // decryptSymmetricKey moves on to the backup field, so success here shows that at
                // least one entry decrypts. The lock is already held and is taken again
                // reentrantly.
                String decrypted = decryptSymmetricKey(keyAlias, res, false, false);
                if ((decrypted != null && !CogAndroidHelper.isErrorString(decrypted)))
                {
                    // Checks the backup ciphertext against the backup alias directly. Success on
                    // both checks breaks out of the loop, with res holding the JSON.
                    decrypted = decryptSymmetricKey(keyAlias, res, true, false);
                    if (decrypted != null && !CogAndroidHelper.isErrorString(decrypted)) {
                        break;
                    }
                    CLogger.Log(300, 100059, String.format(Locale.ENGLISH, "Failed to store and retrieve backup key. Attempt %d of %d ", count, 3));
                }
                else {
                    CLogger.Log(300, 100059, String.format(Locale.ENGLISH, "Failed to store and retrieve key. Attempt %d of %d ", count, 3));
                }
            } while(count++ != 3); //We tried 3 times and still they KeyStore was not working.
            if((count - 1) == 3){ // Make sure as we incremented AFTER our last check to determine we failed.
                CLogger.Log(100, 100059, "Failed to store Key");
                return CogAndroidHelper.errorString("Failed to store Key.");
            }

            // On success this is the JSON from the attempt that passed both round-trip checks.
            return res;
        }
    }

    /**
     * Takes the public key from the certificate of the entry named keyAlias, with the suffix added
     * when useBackupKey is set. KeyStore.getEntry returns null for an unknown alias, and the
     * resulting NullPointerException, like a failed cast, is turned into KeyStoreBrokenException.
     * Every failure before the result is built is reported that way, so the caller can regenerate
     * keys.
     */
    private static String internalEncryptSymmetricKey(KeyStore androidkeystore, String keyAlias, String keyVal, Boolean useBackupKey) throws KeyStoreBrokenException {
        if (useBackupKey) {
            keyAlias = keyAlias + BACKUP_KEY_POSTFIX;
        }

        PublicKey pk = null;
        try
        {
            pk = ((KeyStore.PrivateKeyEntry)androidkeystore.getEntry(keyAlias, null)).getCertificate().getPublicKey();
        }
        catch (Exception e) {
            CLogger.LogStackTrace(100059, "Failed to get public key from keystore : ", e);
            throw new KeyStoreBrokenException("\"Failed to get public key " + keyAlias + " from keystore: " + e.getMessage());
        }

        if (pk == null)
        {
            CLogger.Log(100, 100059, "Failed to get public key");
            throw new KeyStoreBrokenException("\"Failed to get public key: " + keyAlias);
        }

        CLogger.Log(500, 100059, "encryptSymmetricKey : encrypt key start - alias=" + keyAlias);

        // Generate RSA encrypted key using PKey
        Cipher cipher = null;
        try {
            // PKCS#1 v1.5 padding takes 11 bytes of the RSA block. The UTF-8 bytes of keyVal must
            // therefore fit in 245 bytes with a 2048-bit key, or 149 bytes with a 1280-bit key.
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pk);
        } catch (Exception e) {
            CLogger.LogStackTrace(100059, "Failed to initialise cipher : ", e);
            throw new KeyStoreBrokenException("\"Failed to initialise cipher (" + keyAlias + "): " + e.getMessage());
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Closing the CipherOutputStream finishes the cipher. The ciphertext exists in
        // outputStream only after out.close(), which is why enc is read after it.
        CipherOutputStream out = new CipherOutputStream(outputStream, cipher);
        try {
            out.write(keyVal.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (Exception e) {
            CLogger.Log(100, 100059, "Failed to write to encrypted stream : " + e.getMessage());
            throw new KeyStoreBrokenException("\"Failed to write to encrypted stream (" + keyAlias + "): " + e.getMessage());
        }
        byte[] enc = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            CLogger.Log(100, 100059, "Failed to write to encrypted stream when closing  : " + e.getMessage());
            throw new KeyStoreBrokenException("\"Failed to write to encrypted stream when closing (" + keyAlias + "): " + e.getMessage());
        }

        CLogger.Log(500, 100059, "encryptSymmetricKey : encrypt key end - alias=" + keyAlias);

        // Base64.DEFAULT wraps lines and never produces ':'. That lets the ':' separators added
        // below be split off again in internalDecryptSymmetricKey.
        String encryptionString = Base64.encodeToString(enc, Base64.DEFAULT);

        // persist the keystore
        try {
            // A failure to persist is only logged and does not change the returned ciphertext.
            androidkeystore.store(null);
        }
        catch (UnsupportedOperationException e) {
            CLogger.Log(500, 100059, "encryptSymmetricKey : keystore.store() not supported on this device - alias=" + keyAlias);
        }
        catch (Exception e) {
            CLogger.LogStackTrace(100059, "encryptSymmetricKey : Failed to persist keystore - alias=" + keyAlias, e);
        }
        
        try {
            // When the cipher reports parameters, the result takes the form
            // "ciphertext:algorithm:encodedParams". When it does not, only the Base64 ciphertext
            // is returned.
            AlgorithmParameters params = cipher.getParameters();
            if (params != null) {
                byte[] cipherParams = params.getEncoded();
                encryptionString += ":" + cipher.getParameters().getAlgorithm() + ":" + Base64.encodeToString(cipherParams, Base64.DEFAULT);
            } else {
                CLogger.Log(500, 100059,
                        "encryptSymmetricKey : no parameter object provided for the key.");
            }
        }
        catch (IOException e) {
            CLogger.Log(300, 100059,
                    "encryptSymmetricKey : Failed to store key parameters: " + e.getMessage());
            throw new KeyStoreBrokenException("\"Failed to store key parameters (" + keyAlias + "): " + e.getMessage());
        }

        return encryptionString;
    }

    /**
     * Starts with the primary entry. The private overload supplies the backup and external
     * fallbacks.
     */
    public static String decryptSymmetricKey(String keyAlias, String decryptionString) {
        return decryptSymmetricKey(keyAlias, decryptionString, false, false);
    }

    /**
     * The fallback chain runs primary entry, then backup entry (JSON input only), then the
     * external backup. triedBackupKeys is set only on the retry made after
     * RecoverFromExternalKeyBackup has restored keys, so the external recovery is attempted at
     * most once per call chain.
     */
    private static String decryptSymmetricKey(String keyAlias, String decryptionString, Boolean useBackupKey, Boolean triedBackupKeys)
    {
        Boolean newFormat = false;
        String encryptedKey = decryptionString;
        String alias = keyAlias;
        // A JSON object supplies the Primary or Backup field, and for the backup the suffixed
        // alias. A non-JSON string, or a JSON object missing the requested field, throws
        // JSONException here. Then the whole string is used as the ciphertext under the unsuffixed
        // alias.
        try { // new format
            JSONObject keys = new JSONObject(decryptionString);
            encryptedKey = keys.getString(useBackupKey ? JSON_BACKUP : JSON_PRIMARY);
            newFormat = true;
            if (useBackupKey) {
                alias = keyAlias + BACKUP_KEY_POSTFIX;
            }
        } catch (JSONException e) {
            // Not in the JSON format, so the whole string is the encrypted key.
        }

        synchronized(s_keystoreSyncLock) { // ensure only one thread at a time can use the keystore
            KeyStore androidkeystore = getAndroidKeyStore(); // will load from disk only
            if(androidkeystore == null)
                return CogAndroidHelper.errorString("Failed to load android keystore : ");

            KeyStoreBrokenException keyStoreException = null;
            try {
                CLogger.Log(500, 100059, "decryptSymmetricKey : Using keypair - alias=" + alias);

                try
                {
                    // The KeyStoreBrokenException thrown for a missing alias is also caught by the
                    // catch below, so it is reported with the "Failed to check presence" message.
                    if (!androidkeystore.containsAlias(alias))
                    {
                        throw new KeyStoreBrokenException("Failed to get keystore entry for key - " + alias);
                    }
                } catch (Exception e) {
                    CLogger.LogStackTrace(100059, "Failed to check presence of key in android keystore : ", e);
                    throw new KeyStoreBrokenException("Failed to check presence of key in android keystore : " + e.getMessage());
                }

                PrivateKey pk = null;
                try
                {
                    pk = ((KeyStore.PrivateKeyEntry)androidkeystore.getEntry(alias, null)).getPrivateKey();
                }
                catch (Exception e) {
                    CLogger.LogStackTrace(100059, "Failed to get private key from keystore : ", e);
                    throw new KeyStoreBrokenException("Failed to get private key from keystore : " + e.getMessage());
                }

                if (pk == null)
                {
                    throw new KeyStoreBrokenException("Failed to get private key");
                }

                // Success returns at once and skips every fallback. A KeyStoreBrokenException from
                // decryption joins the lookup failures in the catch below.
                return internalDecryptSymmetricKey(encryptedKey, pk);
                
            } catch (KeyStoreBrokenException e) {
                keyStoreException = e; // handled below
            } 

            // Trace for JSON input whose primary entry fails: the call with (false,false) fails,
            // and this branch calls (true,false). If that fails and external backup is supported,
            // the backup call reaches the last branch and tries recovery. If recovery succeeds,
            // (true,true) retries and, on failure, ends in the external decrypt. Failure messages
            // append the earlier cause after "caused by".
            if(!useBackupKey && newFormat) {
                String backupDecrypted = decryptSymmetricKey(keyAlias, decryptionString, true, false);
                if(CogAndroidHelper.isErrorString(backupDecrypted)){
                    return backupDecrypted + "\n.. caused by\n.... " + keyStoreException.getMessage(); //failed twice.
                }else{
                    return backupDecrypted;
                }
            } else if(!ExternalKeystoreBackup.BuildSupportsExternalKeyStoreBackup() || triedBackupKeys){
                if(ExternalKeystoreBackup.BuildSupportsExternalKeyStoreBackup()){
                    return ExternalKeystoreBackup.DecryptSymmetricKeyWithExternalBackup(keyAlias, encryptedKey);
                }else{
                    return CogAndroidHelper.errorString(keyStoreException.getMessage());
                }
            } else {
                String decrypted;
                // If recovery into the keystore fails, the external backup decrypts directly.
                // Otherwise the restored backup entry is tried once more with triedBackupKeys set.
                if(!ExternalKeystoreBackup.RecoverFromExternalKeyBackup(keyAlias, androidkeystore)){
                    decrypted = ExternalKeystoreBackup.DecryptSymmetricKeyWithExternalBackup(keyAlias, encryptedKey);
                }else{
                    decrypted = decryptSymmetricKey(keyAlias, decryptionString, true, true);
                }

                if(CogAndroidHelper.isErrorString(decrypted)) //Failed to Decrypt
                    decrypted = decrypted + "\n.. caused by\n.... " + keyStoreException.getMessage();
 
                return decrypted; 
            }           
        }
    }

    /**
     * Accepts a Base64 ciphertext, optionally followed by ":algorithm:params" as written by
     * internalEncryptSymmetricKey. Parameters that fail to parse are logged and decryption goes on
     * without them. Failures to set up or run the cipher are thrown as KeyStoreBrokenException.
     */
    static String internalDecryptSymmetricKey(String decryptionString, PrivateKey pk) throws KeyStoreBrokenException
    {
        // Extract cipher parameters from encrypted string
        AlgorithmParameters cipherParams = null;
        if (decryptionString.contains(":"))
        {
            try {
                // For "C:RSA:P", parts becomes {"C","RSA","P"}: index 0 is the ciphertext, 1 the
                // algorithm name, and 2 the Base64 parameter bytes.
                String[] parts = decryptionString.split(":");
                decryptionString = parts[0];
                String algorithm = parts[1];
                byte[] bytes = Base64.decode(parts[2], Base64.DEFAULT);
                cipherParams = AlgorithmParameters.getInstance(algorithm);
                cipherParams.init(bytes);
            } catch (IOException | NoSuchAlgorithmException e) {
                CLogger.Log(300, 100059, "decryptSymmetricKey : Failed to get decode parameters from encryptionString: " + e.getMessage() + " Trying without using the params.");
            }
        }// do nothing if the string does not contain the parameters

        // Attempt to load into cipher
        Cipher cipher = null;
        try
        {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            if (cipherParams != null) {
                cipher.init(Cipher.DECRYPT_MODE, pk, cipherParams);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, pk);
            }
        } catch (Exception e) {
            CLogger.LogStackTrace(100059, "Failed to initialise cipher : ", e);
            throw new KeyStoreBrokenException("Failed to initialise cipher : " + e.getMessage());
        }
        
        // Perform the decryption
        byte[] bytes = new byte[decryptionString.length()];
        CipherInputStream in = new CipherInputStream(new ByteArrayInputStream(Base64.decode(decryptionString, Base64.DEFAULT)), cipher);
        int len = 0;
        try {
            // The whole plaintext is taken from this one read. A wrong key or corrupt ciphertext
            // surfaces here as an exception from the cipher stream.
            len = in.read(bytes);
        }
        catch (Exception e) {
            throw new KeyStoreBrokenException("Failed to read from cipher input stream : " + e.getMessage());
        }

        // Return decrypted string
        String value = null;
        try {
            // Decodes UTF-8 to match the encoding used when encrypting. A read that returned -1
            // makes this constructor throw, and the catch turns that into KeyStoreBrokenException.
            value = new String(bytes, 0, len,"UTF-8");
        }
        catch (Exception e) {
            throw new KeyStoreBrokenException("Failed to convert decrypted byte values into a base64 string : " + e.getMessage());
        }

        return value;
    }

    /**
     * Deletes only the entry named keyAlias. The backup entry under the suffixed alias stays
     * unless it is passed in a separate call. It returns "true" when the alias was absent too;
     * only a failure to check or delete yields an error string.
     */
    public static String deleteKeyEncryptionInfo(String keyAlias)
    {
        synchronized(s_keystoreSyncLock) { // ensure only one thread at a time can use the keystore

             KeyStore androidkeystore = getAndroidKeyStore(); // will load from disk only
            if(androidkeystore == null)
                return CogAndroidHelper.errorString("Failed to load android keystore : ");

            try {
                if (androidkeystore.containsAlias(keyAlias))
                {
                    CLogger.Log(500, 100059, "deleteKeyEncryptionInfo : Deleting keypair - alias=" + keyAlias);
                    androidkeystore.deleteEntry(keyAlias);
                }
            } catch (Exception e) {
                CLogger.LogStackTrace(100059, "Failed to delete from android keystore : ", e);
                return CogAndroidHelper.errorString("Failed to delete from android keystore : " + e.getMessage());
            }

            // persist the keystore; failures are ignored
            try {
                androidkeystore.store(null);
            }
            catch (UnsupportedOperationException e) {
            }
            catch (Exception e) {
            }
            
            return "true";
        }
    }

    /**
     * allKeys is a JSON object whose member names are the aliases to check; the values are not
     * read. Every alias in the keystore is logged first. A missing primary alias counts as lost
     * only when no external backup exists for it, and a missing backup alias only logs a warning.
     */
    public static String verifyKeysExist(String allKeys) {
        JSONObject keys;
        try {
            keys = new JSONObject(allKeys);
        } catch (Exception e) {
            return CogAndroidHelper.errorString("Failed to parse key ids JSON object : " + e.getMessage());
        }

        synchronized(s_keystoreSyncLock) { // ensure only one thread at a time can use the keystore
            KeyStore androidkeystore = getAndroidKeyStore(); // will load from disk only
            if(androidkeystore == null)
                return CogAndroidHelper.errorString("Failed to load android keystore : ");

            Enumeration<String> aliases;
            try {
                aliases = androidkeystore.aliases();
            } catch(Exception e) {
                CLogger.LogStackTrace(100059, "Failed to enumerate android keystore : ", e);
                return CogAndroidHelper.errorString("Failed to enumerate android keystore : " + e.getMessage());
            }

            if (!aliases.hasMoreElements())
            {
                CLogger.Log(100, 100059, "verifyKeysExist - The Android Keystore is empty");
                Log.e(TAG, "verifyKeysExist - The Android Keystore is empty");
            }
            else
            {
                while (aliases.hasMoreElements())
                {
                    String alias = aliases.nextElement();
                    CLogger.Log(500, 100059, "verifyKeysExist - Key in the Android Keystore : " + alias);
                    Log.i(TAG, "verifyKeysExist - Key in the Android Keystore : " + alias);
                }
            }
            
            // First, check what keys we do have
            boolean missingKeysFromTheKeystore = false;
            try {
                Iterator<String> ids = keys.keys();
                // An empty object is only logged, and the method still returns "true".
                if (!ids.hasNext())
                {
                    Log.e(TAG, "verifyKeysExist - No keys supplied from our Keystore database, we can't verify if keys exist in Android Keystore");
                }
                
                while (ids.hasNext())
                {
                    String alias = ids.next();
                    if (!androidkeystore.containsAlias(alias))
                    {
                        CLogger.Log(100, 100059, "verifyKeysExist - Key not found in the Android Keystore : " + alias);
                        Log.e(TAG, "verifyKeysExist - Key not found in the Android Keystore : " + alias);
                        if (!ExternalKeystoreBackup.DoesExternalBackupExist(alias)){
                            missingKeysFromTheKeystore = true;
                            // Stops at the first alias that is missing with no external backup, so
                            // one call schedules at most one dialog.
                            break;
                        }
                    }
                    
                    if (!androidkeystore.containsAlias(alias + BACKUP_KEY_POSTFIX))
                    {
                        String missingBackup = alias + BACKUP_KEY_POSTFIX;
                        CLogger.Log(300, 100059,
                                "verifyKeysExist - Backup key not found in the Android Keystore : " + missingBackup);
                        Log.w(TAG, "verifyKeysExist - Backup key not found in the Android Keystore : " + missingBackup);
                    }
                }

                // Keys are missing from the android keystore, let's tell the user about it
                if (missingKeysFromTheKeystore)
                {
                    // Show the dialog on the main thread after a short delay
                    new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                DefaultActivity app = (DefaultActivity)CogAndroidHelper.getCordovaInstance();
                                // No dialog is shown when there is no current activity instance.
                                if (app != null)
                                {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(app);
                                    // The dialog cannot be cancelled, and its OK button has a null
                                    // listener, so it only dismisses.
                                    alertDialog.setMessage(R.string.keystore_error_text).setCancelable(false).setPositiveButton(android.R.string.ok, null);
                                    AlertDialog alert = alertDialog.create();
                                    alert.show();
                                }
                            }
                        }, 2000 /* milliseconds */);
                }
            } catch (Exception e) {
                CLogger.LogStackTrace(100059, "Failed to check alias exists in the Android Keystore : ", e);
                return CogAndroidHelper.errorString("Failed to check alias exists in the Android Keystore : " + e.getMessage());
            }
            
            // Missing keys are reported to the user, but "true" is still returned
            return "true";
        }
    }

    /**
     * Remove all items inside the Android KeyStore.
     * @param args unused
     * @return true
     */
    public static boolean PurgeKeystore(JSONArray args)
    {
        // Takes no lock. If the keystore failed to load, the NullPointerException from aliases()
        // is caught and logged, and true is still returned. Backup entries are deleted along with
        // primary ones, since every alias is removed.
        KeyStore androidkeystore = getAndroidKeyStore();
        CLogger.Log(200, 100059, "PurgeKeystore : Purging Keystore");
        try {
            Enumeration<String> aliases = androidkeystore.aliases();
            while(aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                CLogger.Log(200, 100059, "PurgeKeystore : Deleting Alias: " + alias);
                androidkeystore.deleteEntry(alias);
                CLogger.Log(200, 100059, "PurgeKeystore : Deleted Alias: " + alias);
            }
            CLogger.Log(200, 100059, "PurgeKeystore : Keystore has been purged");
        }
        catch (Exception e){
            CLogger.Log(200, 100059, "PurgeKeystore : Exception while purging keystore: " + e);
        }
        return true; //if we hit an exception while purging the keystore we still let it return true.           
    }

    /**
     * Lists all the entries in the android keystore
     * @param args unused
     * @return true
     */
    public static boolean ListKeystoreToDebug(JSONArray args)
    {
        // Only logs alias names; takes no lock and changes nothing. As in PurgeKeystore, a
        // keystore that failed to load ends in the catch.
        KeyStore androidkeystore = getAndroidKeyStore();
        CLogger.Log(200, 100059, "ListKeystoreToDebug : Listing Keystore");
        try {
            Enumeration<String> aliases = androidkeystore.aliases();
            while(aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                CLogger.Log(200, 100059, "ListKeystoreToDebug : Found Alias: " + alias);
            }
            CLogger.Log(200, 100059, "ListKeystoreToDebug : Keystore listing complete.");
        }
        catch (Exception e){
            CLogger.Log(200, 100059, "ListKeystoreToDebug : Exception while listing keystore: " + e);
        }
        return true; //if we hit an exception while listing the keystore we still let it return true.           
    }

    /**
     * Native implementation that s_generator points to by default through a method reference.
     */
    public static native String generatePrivateKeySSL(int key_size);
 }
