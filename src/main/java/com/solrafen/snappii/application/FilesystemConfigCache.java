/*
 * Keeps the app config on disk in one directory as three files: the config JSON encrypted through
 * Encryptor's ciphers, its version as plain Gson JSON, and a marker file whose presence records a
 * forced update. store writes them in that order and deletes all three if any write throws an
 * IOException. restore decrypts the config, getVersion re-reads the version file on every call,
 * and emptiness is judged by the config file alone.
 */
package com.solrafen.snappii.application;

import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrafen.snappii.application.configloader.ConfigCache;
import com.solrafen.snappii.application.configloader.ConfigVersion;
import com.solrafen.snappii.utils.Encryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.apache.commons.io.IOUtils;

public class FilesystemConfigCache implements ConfigCache {

    private File storage;
    private ConfigVersion configVersion;

    /**
     * Creates the storage directory and any missing parents, so the file writes below have a place
     * to go.
     */
    public FilesystemConfigCache(File storage) {
        this.storage = storage;
        this.storage.mkdirs();
    }

    @Override
    public void store(String json, ConfigVersion version, boolean force) {
        try {
            storeConfig(json, getConfigFile());
            storeVersion(version, getVersionFile());
            storeForceUpdate(force);
        } catch (IOException e) {
            e.printStackTrace();
            clear();
        }
    }

    /**
     * Without force, any existing marker is deleted, so a later normal store clears the forced
     * state.
     */
    private void storeForceUpdate(boolean force) throws IOException {
        File forceUpdateMarkerFile = getForceUpdateMarkerFile();
        if (force) {
            // An existing marker is lengthened by one byte and truncated back. Its contents stay
            // the same, but the file is written, which refreshes its modification time.
            if (!forceUpdateMarkerFile.createNewFile()) {
                RandomAccessFile f = new RandomAccessFile(forceUpdateMarkerFile, "rw");
                long length = f.length();
                f.setLength(length + 1);
                f.setLength(length);
                f.close();
            }
        } else {
            if (forceUpdateMarkerFile.exists()) {
                forceUpdateMarkerFile.delete();
            }
        }
    }

    /**
     * This Gson serializes nulls, so empty version fields are written as explicit nulls instead of
     * being left out.
     */
    private void storeVersion(ConfigVersion version, File targetFile) throws IOException {
        FileWriter fileWriter = new FileWriter(targetFile);
        Gson gson = getGson();
        gson.toJson(version, fileWriter);
        fileWriter.close();
    }

    private File getConfigFile() {
        return new File(getStorageDirFile(), ".config");
    }

    private File getForceUpdateMarkerFile() {
        return new File(getStorageDirFile(), ".force");
    }

    private File getStorageDirFile() {
        return this.storage;
    }

    private File getVersionFile() {
        return new File(getStorageDirFile(), ".version");
    }

    /**
     * The whole string is encrypted as UTF-8 bytes. Closing the cipher stream writes the final
     * cipher block, so the file is incomplete until close runs.
     */
    private void storeConfig(String config, File targetFile) throws IOException {
        FileOutputStream fos = new FileOutputStream(targetFile);
        CipherOutputStream cipherOutputStream = new CipherOutputStream(fos, Encryptor.getEncryptingCipher());
        cipherOutputStream.write(config.getBytes(Charsets.UTF_8));
        cipherOutputStream.close();
    }

    /**
     * Returns null when the file is missing or can't be read; isEmpty tells a missing file apart
     * from a failed read.
     */
    @Override
    public String restore() {
        try {
            return readConfigFromFile(getConfigFile());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private ConfigVersion readVersionFromFile(File versionFile) throws IOException {
        Gson gson = getGson();
        try (FileReader reader = new FileReader(versionFile)) {
            return gson.fromJson(reader, ConfigVersion.class);
        }
    }

    private Gson getGson() {
        return new GsonBuilder().serializeNulls().create();
    }

    /**
     * Decrypts the whole file into one string. Both streams close on exit, even when reading
     * fails.
     */
    private String readConfigFromFile(File configFile) throws IOException {
        try (FileInputStream fis = new FileInputStream(configFile);
             CipherInputStream cipherInputStream = new CipherInputStream(fis, Encryptor.getDecryptingCipher())) {
            StringWriter sw = new StringWriter();
            IOUtils.copy(cipherInputStream, sw);
            return sw.toString();
        }
    }

    /**
     * Reads the file fresh on every call and stores the result in the field, which becomes null
     * when reading throws.
     */
    @Override
    public ConfigVersion getVersion() {
        try {
            configVersion = readVersionFromFile(getVersionFile());
        } catch (IOException e) {
            configVersion = null;
        }
        return configVersion;
    }

    /**
     * Only the config file counts, so a stored config without a version file still reads as
     * non-empty.
     */
    @Override
    public boolean isEmpty() {
        return !getConfigFile().exists();
    }

    /**
     * Each file is deleted separately, whether or not it existed.
     */
    @Override
    public void clear() {
        getConfigFile().delete();
        getVersionFile().delete();
        getForceUpdateMarkerFile().delete();
    }
}
