package com.mm.rifle.symbols;

/**
 * A native library whose symbols the server may need: its path, file name, build id and type.
 */
public class Symbols {
    /**
     * The absolute path of the library file. simpleLibName holds the file name alone.
     */
    private String libName;
    private String simpleLibName;
    /**
     * The build id as lowercase hex. type is "system" for libraries found in the system folders.
     */
    private String uuid;
    private String type;

    public Symbols() {
    }

    public String getLibName() {
        return libName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public String getSimpleLibName() {
        return simpleLibName;
    }

    public void setSimpleLibName(String simpleLibName) {
        this.simpleLibName = simpleLibName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
