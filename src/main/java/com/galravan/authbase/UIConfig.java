/*
 * Holds the look of a phone-number login screen: colors, text sizes, vertical offsets, drawable
 * names, privacy-clause texts and links, and custom views with click callbacks. Callers fill a
 * UIConfig.Builder, whose fields start at built-in defaults, then call build(). build() copies
 * every builder field into a new UIConfig through the private constructor, and UIConfig offers
 * getters but no setters. getLoginBtnSize and getPrivacyCheckSize replace a null or wrongly sized
 * array with the DEFAULT_ constants. The nested wrapper classes pair a view id, int or String,
 * with a CustomOnClickListener.
 */
package com.galravan.authbase;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class UIConfig {

    /**
     * Paired with DEFAULT_CHECK_HEIGTH as the {width, height} that getPrivacyCheckSize returns
     * when privacyCheckSize is null or not two elements long.
     */
    private static final int DEFAULT_CHECK_WIDTH = 9;    //协议栏写字方框宽度
    private static final int DEFAULT_CHECK_HEIGTH = 9;    //协议栏写字方框高度
    /**
     * Paired with DEFAULT_BTN_LOGIN_HEIGTH as the {width, height} that getLoginBtnSize returns
     * when loginBtnSize is null or not two elements long.
     */
    private static final int DEFAULT_BTN_LOGIN_WIDTH = 300;    //登录按钮宽度
    private static final int DEFAULT_BTN_LOGIN_HEIGTH = 42;    //登录按钮高度
    /**
     * Each field mirrors a Builder field of the same name and is assigned only in the constructor.
     * The int color fields hold ARGB color ints, and the String drawable fields hold resource
     * names rather than resource ids.
     */
    private int statusBarColor;
    private int navColor;
    private String navReturnDrawable;
    private int navTextColor;
    private int navTextSize;
    private String navText;
    private String logoDrawable;
    private int logoOffSet;
    private int logoHeight;
    private int logoWidth;
    private int numberColor;
    private int numberSize;
    private int numberFieldOffSetY;
    private boolean logoHidden;
    private boolean switchAccHidden;
    private int switchTextColor;
    private int switchTextSize;
    private int switchTextOffY;
    private String switchText;
    private String loginBtnImageDrawable;
    private int loginBtnTextColor;
    private int loginBtnTextSize;
    private String loginBtnText;
    private int loginBtnOffSetY;
    private int sloganOffSetY;
    /**
     * Read as {width, height}; an array of any other length is ignored by getLoginBtnSize.
     */
    private int[] loginBtnSize;
    private int privacyOffYBottom;
    private String privacyUnCheckImg;
    private String privacyCheckImg;
    /**
     * Unlike the String image names beside it, this holds a compiled drawable resource id.
     */
    private int privacyCheckDrawable;
    private int[] privacyCheckSize;
    private boolean privacyChecked;
    private String clauseUrl;
    private String clauseContent;
    private String clauseUrlTwo;
    private String clauseContentTwo;
    private int privacyTextColor;
    private int customClauseColor;
    private int privacyTextSize;
    /**
     * Null unless the builder was handed a list or addCtccCustomView was called at least once.
     */
    private List<CustomViewCtccWrapper> customViewCtccWrapperList;
    private View customView;
    private String customViewId;
    private String[] auxiliaryPrivacyWords;
    private String clauseDefaultContent;
    private String ctccClauseUrl;
    private String ctccClauseContent;
    /**
     * Copies references, not contents, for the arrays, the View and the list. If the same builder
     * gets another addCtccCustomView call after build(), the new entry also appears in the list of
     * the UIConfig already built, because both hold one ArrayList.
     */
    private UIConfig(Builder builder) {
        statusBarColor = builder.statusBarColor;
        navColor = builder.navColor;
        navReturnDrawable = builder.navReturnDrawable;
        navText = builder.navText;
        navTextColor = builder.navTextColor;
        navTextSize = builder.navTextSize;
        switchAccHidden = builder.switchAccHidden;
        switchTextColor = builder.switchTextColor;
        switchTextSize = builder.switchTextSize;
        switchTextOffY = builder.switchTextOffY;
        switchText = builder.switchText;
        logoDrawable = builder.logoDrawable;
        loginBtnImageDrawable = builder.loginBtnImageDrawable;
        loginBtnSize = builder.loginBtnSize;
        loginBtnTextColor = builder.loginBtnTextColor;
        loginBtnTextSize = builder.loginBtnTextSize;
        loginBtnText = builder.loginBtnText;
        numberColor = builder.numberColor;
        numberSize = builder.numberSize;
        numberFieldOffSetY = builder.numberFieldOffSetY;
        loginBtnOffSetY = builder.loginBtnOffSetY;
        sloganOffSetY = builder.sloganOffSetY;
        logoOffSet = builder.logoOffSet;
        logoHeight = builder.logoHeight;
        logoWidth = builder.logoWidth;
        logoHidden = builder.logoHidden;
        privacyOffYBottom=builder.privacyOffYBottom;
        privacyUnCheckImg = builder.privacyUnCheckImg;
        privacyCheckImg = builder.privacyCheckImg;
        privacyCheckDrawable = builder.privacyCheckDrawable;
        privacyCheckSize = builder.privacyCheckSize;
        privacyChecked = builder.privacyChecked;
        privacyTextColor = builder.privacyTextColor;
        privacyTextSize = builder.privacyTextSize;
        clauseContent = builder.clauseContent;
        clauseUrl = builder.clauseUrl;
        clauseContentTwo = builder.clauseContentTwo;
        clauseUrlTwo = builder.clauseUrlTwo;
        customClauseColor = builder.customClauseColor;
        customViewCtccWrapperList = builder.customViewCtccWrapperList;
        customView = builder.customView;
        customViewId = builder.customViewId;
        auxiliaryPrivacyWords=builder.auxiliaryPrivacyWords;
        clauseDefaultContent=builder.clauseDefaultContent;
        ctccClauseUrl=builder.ctccClauseUrl;
        ctccClauseContent=builder.ctccClauseContent;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getNavColor() {
        return navColor;
    }

    public String getNavReturnDrawable() {
        return navReturnDrawable;
    }

    public String getLogoDrawable() {
        return logoDrawable;
    }

    public boolean isSwitchAccHidden() {
        return switchAccHidden;
    }

    public String getLoginBtnImageDrawable() {
        return loginBtnImageDrawable;
    }

    /**
     * Returns the stored array itself when it has exactly two entries, else a fresh default pair.
     * For example, {320, 48} comes back unchanged, while null, {} or {320} gives {300, 42}.
     */
    public int[] getLoginBtnSize() {
        if (loginBtnSize != null && loginBtnSize.length == 2) {
            return loginBtnSize;
        } else {
            return new int[]{DEFAULT_BTN_LOGIN_WIDTH, DEFAULT_BTN_LOGIN_HEIGTH};
        }
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public int getNumberFieldOffSetY() {
        return numberFieldOffSetY;
    }

    public int getLoginBtnOffSetY() {
        return loginBtnOffSetY;
    }

    public int getSloganOffSetY() {
        return sloganOffSetY;
    }

    public String getNavText() {
        return navText;
    }

    /**
     * Returns the builder's list instance itself, or null if no custom view was ever added.
     */
    public List<CustomViewCtccWrapper> getCustomViewCtccWrapperList() {
        return customViewCtccWrapperList;
    }

    public View  getCustomView( ) {
        return customView;
    }

    public String getCustomViewId() {
        return customViewId;
    }

    public int getLogoOffSet() {
        return logoOffSet;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public boolean isLogoHidden() {
        return logoHidden;
    }


    public int getLoginBtnTextColor() {
        return loginBtnTextColor;
    }

    public int getLoginBtnTextSize() {
        return loginBtnTextSize;
    }

    public String getLoginBtnText() {
        return loginBtnText;
    }

    public int getSwitchTextColor() {
        return switchTextColor;
    }

    public int getSwitchTextSize() {
        return switchTextSize;
    }

    public int getSwitchTextOffY() {
        return switchTextOffY;
    }

    public String getSwitchText() {
        return switchText;
    }

    public int getPrivacyOffYBottom() {
        return privacyOffYBottom;
    }

    public String getPrivacyUnCheckImg() {
        return privacyUnCheckImg;
    }

    public String getPrivacyCheckImg() {
        return privacyCheckImg;
    }

    /**
     * Same rule as getLoginBtnSize: null, {} or {12} gives {9, 9}, while a two-element array such
     * as {14, 14} is returned as is.
     */
    public int[] getPrivacyCheckSize() {
        if (privacyCheckSize != null && privacyCheckSize.length == 2) {
            return privacyCheckSize;
        } else {
            return new int[]{DEFAULT_CHECK_WIDTH, DEFAULT_CHECK_HEIGTH};
        }
    }

    /**
     * True unless the builder's privacyChecked(false) was called, since the builder defaults it to
     * true.
     */
    public boolean isPrivacyChecked() {
        return privacyChecked;
    }

    public int getPrivacyCheckDrawable() {
        return privacyCheckDrawable;
    }

    public String getClauseContent() {
        return clauseContent;
    }

    public String getClauseUrl() {
        return clauseUrl;
    }

    public String getClauseContentTwo() {
        return clauseContentTwo;
    }

    public String getClauseUrlTwo() {
        return clauseUrlTwo;
    }

    public int getPrivacyTextColor() {
        return privacyTextColor;
    }

    public int getCustomClauseColor() {
        return customClauseColor;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    /**
     * Returns the caller's array as given to the builder, or null if none was set.
     */
    public String[] getAuxiliaryPrivacyWords() {
        return auxiliaryPrivacyWords;
    }

    public String getClauseDefaultContent() {
        return clauseDefaultContent;
    }

    public String getCtccClauseUrl() {
        return ctccClauseUrl;
    }

    public String getCtccClauseContent() {
        return ctccClauseContent;
    }

    /**
     * No-argument click callback stored in each custom-view wrapper.
     */
    public interface CustomOnClickListener {
        void onClick();
    }

    /**
     * Collects settings with chainable setters. Fields not touched keep the defaults below, and
     * repeating a setter keeps only its last value.
     */
    public static final class Builder {
        private int statusBarColor = Color.WHITE;
        private int navColor = Color.WHITE;
        private String navText = "登录";
        /**
         * Public, so it can also be assigned directly as well as through navTextColor(int).
         */
        public int navTextColor = Color.BLACK;
        /**
         * Drawable name, not an id, in the form Utils.getResourceId looks up under the drawable
         * type.
         */
        private String navReturnDrawable = "authbase_arrow_left";
        private int navTextSize = 20;
        private String logoDrawable = "";
        private int logoOffSet = 100;
        private int logoHeight = 71;
        private int logoWidth = 71;
        private boolean logoHidden = false;
        private boolean switchAccHidden = false;
        /**
         * Opaque ARGB gray, since the top byte 0xff is full alpha, as are the other 0xff-prefixed
         * colors here.
         */
        private int switchTextColor = 0xff8b8f93;
        private int switchTextSize = 14;
        private int switchTextOffY = 320;
        private String switchText = "手机号登录";
        private String loginBtnImageDrawable = "authbase_auth_btn_login_selector";
        private int loginBtnTextColor = Color.WHITE;
        private int loginBtnTextSize = 20;
        private String loginBtnText = "本机号码一键登录";
        private int loginBtnOffSetY = 260;
        private int numberColor = Color.BLACK;
        private int numberSize = 30;
        private int numberFieldOffSetY = 160;
        private int sloganOffSetY = 240;
        private String privacyUnCheckImg = "authbase_account_auth_privacy_uncheck";
        private String privacyCheckImg = "authbase_account_auth_privacy_checked";
        /**
         * The only default that is a compiled resource id and not a name.
         */
        private int privacyCheckDrawable = R.drawable.auth_base_privacy_check_drawable;
        private boolean privacyChecked = true;
        private int privacyTextSize = 12;
        private int privacyTextColor= 0xff666666;
        private int customClauseColor = 0xff0085d0;
        /**
         * The clause texts and links have no default and stay null unless set.
         */
        private String clauseUrl;
        private String clauseContent;
        private String clauseUrlTwo;
        private String clauseContentTwo;
        private List<CustomViewCtccWrapper> customViewCtccWrapperList;
        private int[] loginBtnSize;
        private View customView;
        private String customViewId;
        private int[] privacyCheckSize;
        private String[] auxiliaryPrivacyWords;
        private String clauseDefaultContent;
        private String ctccClauseUrl;
        private String ctccClauseContent;
        /**
         * Defaults to 0 as an unassigned int field.
         */
        private int privacyOffYBottom;
        private int setFlag = 0;

        public Builder() {
        }

        public Builder statusBarColor(int val) {
            statusBarColor = val;
            return this;
        }

        public Builder navColor(int val) {
            navColor = val;
            return this;
        }

        public Builder navReturnDrawable(String val) {
            navReturnDrawable = val;
            return this;
        }

        public Builder logoDrawable(String val) {
            logoDrawable = val;
            return this;
        }

        public Builder logoOffSet(int val) {
            logoOffSet = val;
            return this;
        }

        public Builder switchAccHidden(boolean val) {
            switchAccHidden = val;
            return this;
        }

        public Builder switchTextColor(int val) {
            switchTextColor = val;
            return this;
        }

        public Builder switchTextSize(int val) {
            switchTextSize = val;
            return this;
        }

        public Builder switchTextOffY(int val) {
            switchTextOffY = val;
            return this;
        }

        public Builder switchText(String val) {
            switchText = val;
            return this;
        }

        public Builder loginBtnImageDrawable(String val) {
            loginBtnImageDrawable = val;
            return this;
        }

        /**
         * Stored without a length check; validation happens only when getLoginBtnSize reads it.
         */
        public Builder loginBtnSize(int[] val) {
            loginBtnSize = val;
            return this;
        }

        public Builder loginBtnTextColor(int val) {
            loginBtnTextColor = val;
            return this;
        }

        public Builder loginBtnTextSize(int val) {
            loginBtnTextSize = val;
            return this;
        }

        public Builder loginBtnText(String val) {
            loginBtnText = val;
            return this;
        }

        public Builder numberColor(int val) {
            numberColor = val;
            return this;
        }

        public Builder numberSize(int val) {
            numberSize = val;
            return this;
        }

        public Builder numberFieldOffSetY(int val) {
            numberFieldOffSetY = val;
            return this;
        }

        public Builder loginBtnOffSetY(int val) {
            loginBtnOffSetY = val;
            return this;
        }

        public Builder sloganOffSetY(int val) {
            sloganOffSetY = val;
            return this;
        }

        public Builder navText(String val) {
            navText = val;
            return this;
        }

        /**
         * Each call makes a new UIConfig from the current builder state, and configs built from
         * one builder share its list and arrays.
         */
        public UIConfig build() {
            return new UIConfig(this);
        }

        /**
         * Creates the list on first use, then appends, so order is kept and repeated ids are kept
         * as separate entries. If the list came from customViewCtccWrapperList(List), the caller's
         * list is mutated, and an unmodifiable list throws UnsupportedOperationException.
         */
        public Builder addCtccCustomView(int ctccViewId ,CustomOnClickListener customOnClickListener) {
            if (customViewCtccWrapperList == null) {
                customViewCtccWrapperList = new ArrayList<>();
            }
            customViewCtccWrapperList.add(new CustomViewCtccWrapper(ctccViewId, customOnClickListener));
            return this;
        }


        /**
         * Sets the same two fields as customView(View) and customViewId(String), so only one
         * custom view and id are kept and the later call wins.
         */
        public Builder addCusTomView(View val, String idname) {
            customView = val;
            customViewId = idname;
            return this;
        }

        public Builder logoWidth(int val) {
            logoWidth = val;
            return this;
        }

        public Builder logoHeight(int val) {
            logoHeight = val;
            return this;
        }

        public Builder navTextColor(int val) {
            navTextColor = val;
            return this;
        }

        public Builder navTextSize(int val) {
            navTextSize = val;
            return this;
        }

        public Builder logoHidden(boolean val) {
            logoHidden = val;
            return this;
        }

        public Builder privacyOffYBottom(int val) {
            privacyOffYBottom = val;
            return this;
        }

        public Builder privacyUnCheckImg(String val){
            privacyUnCheckImg = val;
            return this;
        }

        public Builder privacyCheckImg(String val){
            privacyCheckImg = val;
            return this;
        }

        public Builder privacyCheckDrawable(int val){
            privacyCheckDrawable = val;
            return this;
        }

        /**
         * Stored without a length check; getPrivacyCheckSize substitutes {9, 9} unless it has
         * exactly two entries.
         */
        public Builder privacyCheckSize(int[] val){
            privacyCheckSize = val;
            return this;
        }

        public Builder privacyChecked(boolean val){
           privacyChecked = val;
           return this;
        }

        public Builder privacyTextColor(int val){
            privacyTextColor = val;
            return this;
        }

        public Builder privacyTextSize(int val){
            privacyTextSize = val;
            return this;
        }

        public Builder clauseContent(String val){
            clauseContent = val;
            return this;
        }

        public Builder clauseUrl(String val){
            clauseUrl = val;
            return this;
        }

        public Builder clauseContentTwo(String val){
            clauseContentTwo = val;
            return this;
        }

        public Builder clauseUrlTwo(String val){
           clauseUrlTwo = val;
           return this;
        }

        /**
         * Writes privacyTextColor, the same field privacyTextColor(int) sets, so whichever of the
         * two is called last decides the value.
         */
        public Builder operatorClauseColor(int val){
            privacyTextColor = val;
            return this;
        }

        public Builder customClauseColor(int val){
            customClauseColor = val;
            return this;
        }

        /**
         * Replaces any list built up by earlier addCtccCustomView calls; later addCtccCustomView
         * calls append to this given list.
         */
        public Builder customViewCtccWrapperList(List<CustomViewCtccWrapper> val){
            customViewCtccWrapperList = val;
            return this;
        }

        public Builder customView(View val){
            customView = val;
            return this;
        }

        public Builder customViewId(String val){
            customViewId = val;
            return this;
        }

        public Builder auxiliaryPrivacyWords(String[] val){
            auxiliaryPrivacyWords = val;
            return this;
        }

        public Builder clauseDefaultContent(String val){
            clauseDefaultContent = val;
            return this;
        }

        public Builder ctccClauseUrl(String val){
            ctccClauseUrl = val;
            return this;
        }

        public Builder ctccClauseContent(String val){
            ctccClauseContent = val;
            return this;
        }

    }

    /**
     * Custom view identified by an int id, the element type of customViewCtccWrapperList.
     */
    public static class CustomViewCtccWrapper {
        public int viewId;
        public CustomOnClickListener customOnClickListener;

        public CustomViewCtccWrapper(int viewId, CustomOnClickListener customOnClickListener) {
            this.viewId = viewId;
            this.customOnClickListener = customOnClickListener;
        }
    }
    /**
     * Custom view identified by a String id; not referenced by UIConfig or its Builder.
     */
    public static class CustomViewCuccWrapper {
        public String viewId;
        public CustomOnClickListener customOnClickListener;

        public CustomViewCuccWrapper(String viewId, CustomOnClickListener customOnClickListener) {
            this.viewId = viewId;
            this.customOnClickListener = customOnClickListener;
        }
    }
    /**
     * Adds a View instance to the String id and listener kept by CustomViewCuccWrapper.
     */
    public static class CustomViewCmccWrapper extends CustomViewCuccWrapper{
        public View view;

        public CustomViewCmccWrapper(String viewId, View view, CustomOnClickListener customOnClickListener) {
           super(viewId, customOnClickListener);
            this.view = view;
        }
    }
}
