// Stands in for Android's "AndroidKeyStore" JCA provider (part of the OS, absent under Robolectric): key entries kept in memory.
package com.melleno.selene;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered under the name AndroidKeyStore, so KeyStore.getInstance with that type in the code
 * under test resolves to Spi below.
 */
public final class AndroidKeyStoreProvider extends Provider
{
    /**
     * Static, so every KeyStore object made from this provider shares one set of entries keyed by
     * alias; only private-key entries are ever put in.
     */
    static final Map<String, KeyStore.PrivateKeyEntry> s_entries = new ConcurrentHashMap<>();

    private AndroidKeyStoreProvider()
    {
        super("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore");
        // Maps the KeyStore type AndroidKeyStore to Spi by class name; the JCA instantiates Spi
        // through this mapping.
        put("KeyStore.AndroidKeyStore", Spi.class.getName());
    }

    /** A device's key store, empty, registered as Android registers it. */
    static void install()
    {
        // Clears entries before registering again, so each install starts empty even though the
        // map outlives tests.
        s_entries.clear();
        // Removing first matters because Security.addProvider ignores a provider whose name is
        // already installed.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    public static final class Spi extends KeyStoreSpi
    {
        @Override public Key engineGetKey(String alias, char[] password)
        {
            // The password is ignored; an unknown alias gives null.
            KeyStore.PrivateKeyEntry e = s_entries.get(alias);
            return e == null ? null : e.getPrivateKey();
        }
        @Override public Certificate[] engineGetCertificateChain(String alias)
        {
            KeyStore.PrivateKeyEntry e = s_entries.get(alias);
            return e == null ? null : e.getCertificateChain();
        }
        @Override public Certificate engineGetCertificate(String alias)
        {
            KeyStore.PrivateKeyEntry e = s_entries.get(alias);
            return e == null ? null : e.getCertificate();
        }
        /**
         * No creation time is kept, so any stored alias reports the current time.
         */
        @Override public Date engineGetCreationDate(String alias) { return s_entries.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException
        {
            // Entries are kept as PrivateKeyEntry, which needs a private key and a non-empty
            // chain, so anything else is refused here.
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0)
                throw new KeyStoreException("only private keys with a certificate chain");
            // Replaces any entry already under the alias.
            s_entries.put(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException
        {
            throw new KeyStoreException("encoded keys are not supported");
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException
        {
            throw new KeyStoreException("certificate entries are not supported");
        }
        @Override public void engineDeleteEntry(String alias) { s_entries.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(s_entries.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return s_entries.containsKey(alias); }
        @Override public int engineSize() { return s_entries.size(); }
        /**
         * Every stored entry is a key entry, so this matches engineContainsAlias.
         */
        @Override public boolean engineIsKeyEntry(String alias) { return s_entries.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Hands back the stored PrivateKeyEntry itself, ignoring the protection parameter.
         */
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter prot) { return s_entries.get(alias); }
        /**
         * Store and load do nothing; entries live only in the static map, so loading leaves them
         * as they are.
         */
        @Override public void engineStore(OutputStream stream, char[] password) {}
        @Override public void engineLoad(InputStream stream, char[] password) {}
    }
}
