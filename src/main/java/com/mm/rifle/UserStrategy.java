/*
 * Immutable set of crash-collection options that is built through the nested Builder. The Builder
 * starts from defaults, and each of its setters overwrites one field and returns the builder for
 * chaining. build() copies every field into a new UserStrategy, whose getters then only read them.
 */
package com.mm.rifle;

public class UserStrategy {

    private boolean enableNativeCollector;
    private boolean enableJavaCollector;
    private boolean recordPageHistory;
    private boolean nativePrintOtherThread;

    private boolean canReadMacAddress;

    private boolean consumeCrash;
    private boolean printLogcatForJavaCrash;
    private boolean printLogcatForNativeCrash;

    private boolean isBetaVersion;

    private String versionCode;
    private String versionName;
    private String channel;

    private CrashCallback crashCallback;
    private IPageNameProvider pageNameProvider;
    private LibraryLoader libraryLoader;

    /**
     * Private, so instances come only from Builder.build(). Because the fields are copied, later
     * setter calls on the builder do not change a strategy already built.
     */
    private UserStrategy(Builder builder) {
        this.crashCallback = builder.crashCallback;

        this.consumeCrash = builder.consumeCrash;
        this.enableNativeCollector = builder.enableNativeCollector;
        this.enableJavaCollector = builder.enableJavaCollector;
        this.versionCode = builder.versionCode;
        this.versionName = builder.versionName;
        this.channel = builder.channel;
        this.libraryLoader = builder.libraryLoader;
        this.pageNameProvider = builder.pageNameProvider;
        this.nativePrintOtherThread = builder.nativePrintOtherThread;
        this.recordPageHistory = builder.recordPageHistory;
        this.isBetaVersion = builder.isBetaVersion;
        this.canReadMacAddress = builder.canReadMacAddress;
        this.printLogcatForJavaCrash = builder.printLogcatForJavaCrash;
        this.printLogcatForNativeCrash = builder.printLogcatForNativeCrash;
    }

    public CrashCallback getCrashCallback() {
        return crashCallback;
    }

    public IPageNameProvider getPageNameProvider() {
        return pageNameProvider;
    }

    /**
     * Holds the value given to Builder.consumeCrash, which is false unless it was set.
     */
    public boolean isConsumeCrash() {
        return consumeCrash;
    }

    /**
     * Holds the value given to Builder.canReadMacAddress, which is true unless it was turned off.
     */
    public boolean isCanReadMacAddress() {
        return canReadMacAddress;
    }

    public boolean isEnableNativeCollector() {
        return enableNativeCollector;
    }

    public boolean isEnableJavaCollector() {
        return enableJavaCollector;
    }

    /**
     * The version code, version name and channel are null unless they were set on the builder.
     */
    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isRecordPageHistory() {
        return recordPageHistory;
    }

    /**
     * Null unless a loader was passed to Builder.libraryLoader.
     */
    public LibraryLoader getLibraryLoader() {
        return libraryLoader;
    }

    public boolean isNativePrintOtherThread() {
        return nativePrintOtherThread;
    }

    public boolean isBetaVersion() {
        return isBetaVersion;
    }

    public boolean isPrintLogcatForJavaCrash() {
        return printLogcatForJavaCrash;
    }

    public boolean isPrintLogcatForNativeCrash() {
        return printLogcatForNativeCrash;
    }

    public static final class Builder {

        /**
         * Defaults: native collection, Java collection and page history are on, and printing other
         * threads for native crashes is off.
         */
        private boolean enableNativeCollector = true;
        private boolean enableJavaCollector = true;
        private boolean recordPageHistory = true;
        private boolean nativePrintOtherThread = false;

        /**
         * MAC address reading is allowed unless it is turned off.
         */
        private boolean canReadMacAddress = true;

        /**
         * consumeCrash and isBetaVersion have no initializer, so they default to false.
         */
        private boolean consumeCrash;
        /**
         * The logcat defaults differ: off for Java crashes and on for native crashes.
         */
        private boolean printLogcatForJavaCrash = false;
        private boolean printLogcatForNativeCrash = true;

        private boolean isBetaVersion;

        /**
         * The version strings, channel, crash callback, page name provider and library loader stay
         * null unless they are set.
         */
        private String versionCode;
        private String versionName;
        private String channel;
        private CrashCallback crashCallback;
        private IPageNameProvider pageNameProvider;
        private LibraryLoader libraryLoader;

        public Builder crashCallback(CrashCallback callback) {

            this.crashCallback = callback;
            return this;
        }

        public Builder consumeCrash(boolean consume) {

            this.consumeCrash = consume;
            return this;
        }

        public Builder setPrintLogcatForJavaCrash(boolean print) {

            this.printLogcatForJavaCrash = print;
            return this;
        }

        public Builder setPrintLogcatForNativeCrash(boolean print) {

            this.printLogcatForNativeCrash = print;
            return this;
        }

        public Builder canReadMacAddress(boolean canReadMacAddress) {

            this.canReadMacAddress = canReadMacAddress;
            return this;
        }


        public Builder enableNativeCollector(boolean enable) {

            this.enableNativeCollector = enable;
            return this;
        }

        public Builder enableJavaCollector(boolean enable) {

            this.enableJavaCollector = enable;
            return this;
        }

        public Builder versionCode(String versionCode) {

            this.versionCode = versionCode;
            return this;
        }

        public Builder versionName(String versionName) {

            this.versionName = versionName;
            return this;
        }

        public Builder channel(String channel) {

            this.channel = channel;
            return this;
        }

        public Builder libraryLoader(LibraryLoader loader) {

            this.libraryLoader = loader;
            return this;
        }

        public Builder pageNameProvider(IPageNameProvider provider) {

            this.pageNameProvider = provider;
            return this;
        }

        public Builder nativePrintOtherThread(boolean nativePrintOtherThread) {

            this.nativePrintOtherThread = nativePrintOtherThread;
            return this;
        }

        public Builder recordPageHistory(boolean recordPageHistory) {

            this.recordPageHistory = recordPageHistory;
            return this;
        }

        public Builder isBetaVersion(boolean betaVersion) {

            isBetaVersion = betaVersion;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several strategies, and
         * calls made after build() affect only later builds.
         */
        public UserStrategy build() {

            return new UserStrategy(this);
        }
    }
}
