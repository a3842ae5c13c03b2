/*
 * Reads an on-disk description of an offline package: given an existing directory, the constructor
 * parses config.json into version, frequency, expiry, url and type fields, and reads time.info
 * only when that succeeds. Failures are not thrown; they are kept as messages in configError or
 * verifyError and signalled by isLoaded or a null return. readVerifyJson returns the raw bytes of
 * verify.json from the same directory. Equality and hashing use only the key.
 */
package com.ralrarix.fep_mlnpm.depend;

import com.talvetra.mls.util.FileHelper;

import java.io.File;

import org.json.JSONObject;

public class OfflineConfig {
    private final String key;
    private String versionStr;
    private long version;
    private int frequency;
    private String offlineType;
    private long expired;
    private String url;

    private String dirPath;

    private boolean loaded = false;
    private String configError;
    private String verifyError;

    private long lastVerifyTime, lastCutTime;

    public OfflineConfig(String key, File dir){
        this.offlineType = "";
        this.key = key;
        // Without an existing directory nothing is loaded, so isLoaded stays false and configError
        // stays null.
        if (dir != null && dir.exists()) {
            this.loadDir(dir);
        }
    }

    public byte[] readVerifyJson() {
        verifyError = null;

        File jsonFile = verifyFile();
        // A missing file and a zero-length file are both reported as not found.
        if (!jsonFile.isFile() || jsonFile.length() <= 0) {
            verifyError = "json file not found " + jsonFile.getAbsolutePath();
            return null;
        }

        try {
            return FileHelper.readBytes(jsonFile);
        } catch (Exception e) {
            verifyError = e.getMessage();
            return null;
        }
    }

    private void loadDir(File dir){
        configError = null;
        loaded = false;
        this.dirPath = dir.getAbsolutePath();

        loadConfig();
        if(loaded){
            loadTimeInfo();
        }
    }

    private void loadConfig(){
        File configFile = new File(dirPath, "config.json");
        if (!configFile.exists()) {
            configError = "config file not found! " + configFile;
            loaded = false;
            return;
        }
        try {
            byte[] content = FileHelper.readBytes(configFile);
            JSONObject jsonObject = new JSONObject(new String(content));

            // The opt calls fill absent keys with empty strings or 0 rather than failing, so only
            // an unreadable file or malformed JSON sets configError.
            versionStr = jsonObject.optString("versionStr");
            version = jsonObject.optLong("version");
            frequency = jsonObject.optInt("frequency");
            expired = jsonObject.optLong("expired");
            url = jsonObject.optString("url");
            offlineType = jsonObject.optString("offlineType", "");
            loaded = true;
        } catch (Throwable e) {
            configError = e.getMessage();
            loaded = false;
        }
    }

    private void loadTimeInfo(){
        File file = timeFile();
        if(!file.exists())
            return;

        try{
            byte[] content = FileHelper.readBytes(file);

            String str = new String(content);
            // Expected form is key:value pairs separated by semicolons; for example
            // "lvt:1000;lcut:2000" sets lastVerifyTime to 1000 and lastCutTime to 2000, and
            // unknown keys are ignored.
            String[] kv = str.split(";");

            for(String rc : kv){
                // A record without a colon or with a non-numeric value throws and ends parsing;
                // times read before it are kept.
                String[] pair = rc.split(":");
                if("lvt".equals(pair[0])){
                    lastVerifyTime = Long.parseLong(pair[1]);
                }
                else if("lcut".equals(pair[0])){
                    lastCutTime = Long.parseLong(pair[1]);
                }
            }

        }catch (Exception e) {
            // a damaged time file leaves the times unset
        }
    }


    private File verifyFile() {
        return new File(dirPath, "verify.json");
    }

    private File timeFile(){
        return new File(dirPath, "time.info");
    }

    public boolean isLoaded(){
        return loaded;
    }

    public String getConfigError(){
        return configError;
    }

    public String getVerifyError(){
        return verifyError;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OfflineConfig that = (OfflineConfig) o;
        // Two configs with the same key are equal even if they were loaded from different
        // directories.
        return key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
