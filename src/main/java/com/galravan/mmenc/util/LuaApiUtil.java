/*
 * Keeps a lazily created, process-wide instance that holds the Lua script version (always 1) and a
 * server public key version chosen at random. It also holds that version's server public key,
 * fetched from Coded for the config's appId. The constructor fetches the key, so EncManager must
 * have a config before the first getInstance call.
 */
package com.galravan.mmenc.util;

import com.galravan.codedlib.Coded;
import com.galravan.mmenc.EncManager;

import java.util.Random;

public class LuaApiUtil {
    public static final int LUA_VERSION_DEFAULT = 1;
    /**
     * nextInt(3) gives 0 to 2, so the version is 1, 2 or 3 and stays fixed once the class is
     * loaded.
     */
    private final static int LUA_SERVERKEY_DEFAULT = new Random().nextInt(3) + 1;
    private static final String SCRIPT_CLIENT_VERSION = "l_color_api_version";
    private static final String SCRIPT_FILE_NAME = "l_color_api_521";
    public static final String DefaultLocalPublicKeyHash = "f14dd39f";
    private static boolean inited = false;

    private int scriptVersion = LUA_VERSION_DEFAULT;
    private byte[] serverPk;
    private int serverPkVersion = LUA_SERVERKEY_DEFAULT;

    private static LuaApiUtil luaApiUtil = null;

    private boolean updating = false;


    public static LuaApiUtil getInstance() {
        synchronized (LuaApiUtil.class) {
            if (luaApiUtil == null) {
                luaApiUtil = new LuaApiUtil();
            }
        }
        return luaApiUtil;
    }


    private LuaApiUtil() {
        init();
    }

    private synchronized void init() {
        if (inited) {
            return;
        }
        inited = true;

        this.scriptVersion = initVersion();

        this.serverPkVersion = initServerPKVersion();
        this.serverPk = initServerPK();

    }


    private int initVersion() {
        return LUA_VERSION_DEFAULT;
    }

    private int initServerPKVersion() {

        return LUA_SERVERKEY_DEFAULT;

    }

    private byte[] initServerPK() {


        return getDefaultServerPK();


    }

    private byte[] getDefaultServerPK() {

        return Coded.getInstance().getServerPK(LUA_SERVERKEY_DEFAULT, EncManager.getEnConfig().appId());

    }

    /**
     * Appends the first half of id to itself: abcd gives abcdab. Odd lengths round down, so abcde
     * gives abcdeab. A null id throws NullPointerException.
     */
    public String encrypt(String id) {
        return id + id.substring(0, id.length() / 2);
    }

    public int getScriptVersion() {
        return scriptVersion;
    }

    public int getServerPkVersion() {
        return this.serverPkVersion;
    }

    /**
     * Falls back to a fresh Coded lookup for the default version when no key was stored.
     */
    public byte[] getServerPk() {
        return serverPk == null ? getDefaultServerPK() : serverPk;
    }


}
