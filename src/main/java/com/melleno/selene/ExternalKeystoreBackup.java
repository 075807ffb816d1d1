/*
 * Stores each key pair as a JSON file {"private": PEM, "public": PEM} named after its alias. The
 * file can be read back either to put the pair into a KeyStore through CogKeyStore.storeKeyPair,
 * or to decrypt a symmetric key with the private key alone. Every public method checks the build
 * flavour first. The read methods turn errors into false or an error string, while
 * CreateExternalKeyBackup lets its exceptions reach the caller.
 */
package com.melleno.selene;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.json.JSONObject;

/**
 * A copy of each key pair the key store generates, kept outside the Android key store (in the
 * app's private no-backup files folder, which other apps and device backups can't read) so keys
 * can be recovered when the key store loses them. Builds of
 * the "ikbOff" key-store-backup flavour keep no backup: every call then does nothing or fails.
 */
public class ExternalKeystoreBackup
{
    private static final int MODULE = 100059;
    private static final String BACKUP_DIR = "keybackup";

    public static boolean BuildSupportsExternalKeyStoreBackup()
    {
        // Only the exact flavour name "ikbOff" turns backups off; any other value, including an
        // unknown one, keeps them on.
        return !"ikbOff".equals(BuildConfig.FLAVOR_keystorebackup);
    }

    public static void CreateExternalKeyBackup(String alias, String privateKeyPem, String publicKeyPem) throws Exception
    {
        if (!BuildSupportsExternalKeyStoreBackup())
            return;
        JSONObject backup = new JSONObject();
        backup.put("private", privateKeyPem);
        backup.put("public", publicKeyPem);
        File file = backupFile(alias);
        // Creates the keybackup folder on first use; its result is ignored, so a failure shows up
        // as the FileOutputStream exception below.
        file.getParentFile().mkdirs();
        // An existing file for the same alias is overwritten, so the latest pair replaces the
        // older one.
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(backup.toString().getBytes(StandardCharsets.UTF_8));
        }
        CLogger.Log(500, MODULE, "ExternalKeystoreBackup::CreateExternalKeyBackup - Backed up alias=" + alias);
    }

    public static boolean DoesExternalBackupExist(String alias)
    {
        if (!BuildSupportsExternalKeyStoreBackup())
            return false;
        try
        {
            // Checks only that the file exists, not that its content parses or holds both keys.
            return backupFile(alias).isFile();
        }
        catch (Exception e)
        {
            CLogger.Log(100, MODULE, "ExternalKeystoreBackup::DoesExternalBackupExist - " + e.getMessage());
            return false;
        }
    }

    public static boolean RecoverFromExternalKeyBackup(String alias, KeyStore keyStore)
    {
        if (!BuildSupportsExternalKeyStoreBackup())
            return false;
        try
        {
            JSONObject backup = readBackup(alias);
            // A missing file, bad JSON or a missing "private" or "public" field throws and is
            // reported as false; otherwise the storeKeyPair result is returned as is.
            boolean stored = CogKeyStore.storeKeyPair(keyStore, alias, backup.getString("private"), backup.getString("public"));
            CLogger.Log(500, MODULE, "ExternalKeystoreBackup::RecoverFromExternalKeyBackup - alias=" + alias + " restored=" + stored);
            return stored;
        }
        catch (Exception e)
        {
            CLogger.Log(100, MODULE, "ExternalKeystoreBackup::RecoverFromExternalKeyBackup - Failed for alias=" + alias + ": " + e.getMessage());
            return false;
        }
    }

    public static String DecryptSymmetricKeyWithExternalBackup(String alias, String encryptedKey)
    {
        if (!BuildSupportsExternalKeyStoreBackup())
            return CogAndroidHelper.errorString("External key backup is not supported by this build");
        try
        {
            JSONObject backup = readBackup(alias);
            // Uses the private key from the file directly, without reading or changing the key
            // store; the decrypted result or error string from CogKeyStore passes through
            // unchanged.
            return CogKeyStore.internalDecryptSymmetricKey(encryptedKey, parsePrivateKey(backup.getString("private")));
        }
        catch (Exception e)
        {
            return CogAndroidHelper.errorString("Failed to decrypt with the external key backup : " + e.getMessage());
        }
    }

    private static File backupFile(String alias) throws Exception
    {
        Context ctx = CogAndroidHelper.getApplicationContext();
        // With no application context this throws, and every caller turns that into false or an
        // error string.
        File dir = (ctx == null) ? null : new File(ctx.getNoBackupFilesDir(), BACKUP_DIR);
        if (dir == null)
            throw new Exception("No app storage for the key backup");
        // The alias becomes the file name as it stands, e.g. alias "device" gives
        // keybackup/device.json.
        return new File(dir, alias + ".json");
    }

    private static JSONObject readBackup(String alias) throws Exception
    {
        return new JSONObject(new String(Files.readAllBytes(backupFile(alias).toPath()), StandardCharsets.UTF_8));
    }

    private static PrivateKey parsePrivateKey(String pem) throws Exception
    {
        // Strips every -----...----- header line and all whitespace, then Base64-decodes the rest.
        // The key must be RSA in PKCS#8 form, or generatePrivate throws.
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
    }
}
