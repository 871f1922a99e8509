/*
 * Persists three kinds of local data: an encrypted login, plain settings and a cached question
 * JSON. saveAuth turns the name and token into JSON, encrypts it with AES-GCM under a key that
 * key() creates on first use, and stores "iv:ciphertext" in Base64. loadAuth reverses those steps
 * and treats any failure as no login by returning null. Settings live in a separate preferences
 * file, and the question cache is a plain file in the app's files directory.
 */
package cc.velsarex.bookrocket.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import org.json.JSONObject;

/*
 * 本地持久化：
 *  - auth blob：Android Keystore AES-GCM 加密存一份（登录 token）
 *  - settings：游客昵称 + 各 setting
 *  - 题库 cache：明文 JSON
 */
public final class SecureStore {

    /**
     * The Keystore alias must stay stable, because a different alias yields a new key and makes
     * stored blobs fail to decrypt, so loadAuth returns null.
     */
    private static final String KEY_ALIAS = "bookrocket_auth_key";
    private static final String KEY_TOKEN = "auth_blob";

    /**
     * This preferences file holds only the encrypted auth blob and is kept apart from the settings
     * file.
     */
    private final SharedPreferences prefs;
    /**
     * The settings file is fetched on each call, and mode 0 is Context.MODE_PRIVATE.
     */
    private final SharedPreferences getSettings() {
        return appCtx.getSharedPreferences("settings", 0);
    }
    private final Context appCtx;

    private final File getCacheFile() {
        return new File(appCtx.getFilesDir(), "questions-cache.json");
    }

    public SecureStore(Context ctx) {
        // Using the application context keeps this store from holding on to an Activity.
        this.appCtx = ctx.getApplicationContext();
        this.prefs = appCtx.getSharedPreferences("auth_secure", 0);
    }

    /* ---------- auth ---------- */

    public final Auth loadAuth() {
        String blob = prefs.getString(KEY_TOKEN, null);
        if (blob == null) return null;
        try {
            // Base64 output never contains ':', so a well-formed blob splits into exactly two
            // parts.
            List parts = kotlin.text.StringsKt.split(blob, new String[]{":"}, false, 0);
            if (parts.size() != 2) return null;
            byte[] iv = Base64.decode((String) parts.get(0), Base64.NO_WRAP);
            byte[] cipher = Base64.decode((String) parts.get(1), Base64.NO_WRAP);

            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // This must match saveAuth: it uses the stored IV and a 128-bit tag. With a tampered
            // blob or a changed key, doFinal throws and the catch returns null.
            c.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] plain = c.doFinal(cipher);
            String json = new String(plain, Charsets.UTF_8);
            JSONObject jo = new JSONObject(json);
            String name = jo.getString("name");
            String token = jo.getString("token");
            return new Auth(name, token);
        } catch (Exception e) {
            return null;
        }
    }

    public final void saveAuth(Auth auth) {
        try {
            String json = new JSONObject()
                    .put("name", auth.getName())
                    .put("token", auth.getToken())
                    .toString();
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the provider generates a fresh one, which is read back with
            // getIV and stored next to the ciphertext.
            c.init(Cipher.ENCRYPT_MODE, key());
            String iv = Base64.encodeToString(c.getIV(), Base64.NO_WRAP);
            byte[] enc = c.doFinal(json.getBytes(Charsets.UTF_8));
            String cipher  = Base64.encodeToString(enc, Base64.NO_WRAP);
            // The stored format is base64(iv) + ":" + base64(ciphertext with tag), which loadAuth
            // splits on the colon.
            String blob  = iv + ":" + cipher;
            prefs.edit().putString(KEY_TOKEN, blob).apply();
        } catch (Exception e) {
            // On any failure, including a null auth, the previous blob is removed so no stale
            // login stays behind.
            prefs.edit().remove(KEY_TOKEN).apply();
        }
    }

    public final void clearAuth() {
        prefs.edit().remove(KEY_TOKEN).apply();
    }

    /* ---------- settings ---------- */

    public final String guestName() {
        // Missing keys default to "", and the null guard ensures callers never receive null.
        String s = getSettings().getString("guest_name", "");
        return s != null ? s : "";
    }

    public final void setGuestName(String v) {
        getSettings().edit().putString("guest_name", v).apply();
    }

    public final String setting(String key) {
        String s = getSettings().getString(key, "");
        return s != null ? s : "";
    }

    public final void putSetting(String key, String v) {
        getSettings().edit().putString(key, v).apply();
    }

    /**
     * A key that was never written reads as 0.
     */
    public final int settingInt(String key) {
        return getSettings().getInt(key, 0);
    }

    public final void putSettingInt(String key, int v) {
        getSettings().edit().putInt(key, v).apply();
    }

    /* ---------- questions cache ---------- */

    public final String loadQuestionsCache() {
        try {
            // Both a missing file and a read error yield null, so callers cannot tell the two
            // apart.
            if (getCacheFile().exists()) {
                return FilesKt.readText(getCacheFile(), Charsets.UTF_8);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public final void saveQuestionsCache(String raw) {
        // FileOutputStream truncates the file, so each save replaces the whole cache, and failures
        // are swallowed.
        try (FileOutputStream stream = new FileOutputStream(getCacheFile())) {
            stream.write(raw.getBytes(Charsets.UTF_8));
        } catch (Exception e) {
            // ignore
        }
    }

    /* ---------- key ---------- */

    private SecretKey key() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded with null before any entry lookup.
        ks.load(null);
        KeyStore.Entry entry = ks.getEntry(KEY_ALIAS, null);
        KeyStore.SecretKeyEntry secret = entry instanceof KeyStore.SecretKeyEntry ? (KeyStore.SecretKeyEntry) entry : null;
        // An existing key is reused, so data encrypted earlier stays decryptable. Generation
        // happens only when the alias is absent.
        if (secret != null) return secret.getSecretKey();

        KeyGenerator kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The key is limited to GCM with no padding and 256 bits, which matches the
        // AES/GCM/NoPadding transformation used above.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build();
        kg.init(spec);
        return kg.generateKey();
    }

    public static final Companion Companion = new Companion();
    public static final class Companion {
        private Companion() {}
    }
}
