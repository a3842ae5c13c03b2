package com.talvetra.hdata;

import com.talvetra.codec.CodedTextDecoder;

public final class BuildConfig {
    public static final String BUILD_TYPE = CodedTextDecoder.decode(new byte[]{});
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = CodedTextDecoder.decode(new byte[]{});
}
