/* Stand-in for Shanyan one-key login (sign-in service, not rebuilt): the look of the one-key login page, kept as given through its Builder. */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.CustomViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
    private final Drawable authBGImg;
    private final Drawable navReturnImg;
    private final int navReturnBtnWidth;
    private final int navReturnBtnHeight;
    private final int navReturnBtnOffsetX;
    private final String navText;
    private final boolean logoHidden;
    private final int numberColor;
    private final int numberSize;
    private final boolean numberBold;
    private final int numFieldOffsetY;
    private final boolean sloganHidden;
    private final String logBtnText;
    private final int logBtnTextSize;
    private final boolean logBtnTextBold;
    private final Drawable logBtnImg;
    private final int logBtnOffsetY;
    private final int logBtnHeight;
    private final int logBtnWidth;
    private final Drawable checkedImg;
    private final Drawable uncheckedImg;
    private final int privacyTextSize;
    private final boolean operatorPrivacyAtLast;
    private final int privacyOffsetBottomY;
    private final List<CustomView> customViews;
    private final int privacyBaseColor;
    private final int privacyLinkColor;
    private final String privacyOneName;
    private final String privacyOneUrl;
    private final String privacyTwoName;
    private final String privacyTwoUrl;
    private final String[] privacyTexts;
    private final int checkBoxOffsetX;
    private final int checkBoxOffsetY;

    private ShanYanUIConfig(Builder builder) {
        authBGImg = builder.authBGImg;
        navReturnImg = builder.navReturnImg;
        navReturnBtnWidth = builder.navReturnBtnWidth;
        navReturnBtnHeight = builder.navReturnBtnHeight;
        navReturnBtnOffsetX = builder.navReturnBtnOffsetX;
        navText = builder.navText;
        logoHidden = builder.logoHidden;
        numberColor = builder.numberColor;
        numberSize = builder.numberSize;
        numberBold = builder.numberBold;
        numFieldOffsetY = builder.numFieldOffsetY;
        sloganHidden = builder.sloganHidden;
        logBtnText = builder.logBtnText;
        logBtnTextSize = builder.logBtnTextSize;
        logBtnTextBold = builder.logBtnTextBold;
        logBtnImg = builder.logBtnImg;
        logBtnOffsetY = builder.logBtnOffsetY;
        logBtnHeight = builder.logBtnHeight;
        logBtnWidth = builder.logBtnWidth;
        checkedImg = builder.checkedImg;
        uncheckedImg = builder.uncheckedImg;
        privacyTextSize = builder.privacyTextSize;
        operatorPrivacyAtLast = builder.operatorPrivacyAtLast;
        privacyOffsetBottomY = builder.privacyOffsetBottomY;
        customViews = new ArrayList<>(builder.customViews);
        privacyBaseColor = builder.privacyBaseColor;
        privacyLinkColor = builder.privacyLinkColor;
        privacyOneName = builder.privacyOneName;
        privacyOneUrl = builder.privacyOneUrl;
        privacyTwoName = builder.privacyTwoName;
        privacyTwoUrl = builder.privacyTwoUrl;
        privacyTexts = builder.privacyTexts.clone();
        checkBoxOffsetX = builder.checkBoxOffsetX;
        checkBoxOffsetY = builder.checkBoxOffsetY;
    }

    /** A view added over the login page, with whether it is placed in the title bar and whether a click closes the page. */
    private static final class CustomView {
        private final View view;
        private final boolean inTitleBar;
        private final boolean finishOnClick;
        private final CustomViewClickListener listener;

        private CustomView(View view, boolean inTitleBar, boolean finishOnClick, CustomViewClickListener listener) {
            this.view = view;
            this.inTitleBar = inTitleBar;
            this.finishOnClick = finishOnClick;
            this.listener = listener;
        }
    }

    public static class Builder {
        private Drawable authBGImg;
        private Drawable navReturnImg;
        private int navReturnBtnWidth;
        private int navReturnBtnHeight;
        private int navReturnBtnOffsetX;
        private String navText;
        private boolean logoHidden;
        private int numberColor;
        private int numberSize;
        private boolean numberBold;
        private int numFieldOffsetY;
        private boolean sloganHidden;
        private String logBtnText;
        private int logBtnTextSize;
        private boolean logBtnTextBold;
        private Drawable logBtnImg;
        private int logBtnOffsetY;
        private int logBtnHeight;
        private int logBtnWidth;
        private Drawable checkedImg;
        private Drawable uncheckedImg;
        private int privacyTextSize;
        private boolean operatorPrivacyAtLast;
        private int privacyOffsetBottomY;
        private List<CustomView> customViews = new ArrayList<>();
        private int privacyBaseColor;
        private int privacyLinkColor;
        private String privacyOneName;
        private String privacyOneUrl;
        private String privacyTwoName;
        private String privacyTwoUrl;
        private String[] privacyTexts = new String[5];
        private int checkBoxOffsetX;
        private int checkBoxOffsetY;

        public Builder setAuthBGImgPath(Drawable authBGImg) {
            this.authBGImg = authBGImg;
            return this;
        }

        public Builder setNavReturnImgPath(Drawable navReturnImg) {
            this.navReturnImg = navReturnImg;
            return this;
        }

        public Builder setNavReturnBtnWidth(int navReturnBtnWidth) {
            this.navReturnBtnWidth = navReturnBtnWidth;
            return this;
        }

        public Builder setNavReturnBtnHeight(int navReturnBtnHeight) {
            this.navReturnBtnHeight = navReturnBtnHeight;
            return this;
        }

        public Builder setNavReturnBtnOffsetX(int navReturnBtnOffsetX) {
            this.navReturnBtnOffsetX = navReturnBtnOffsetX;
            return this;
        }

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setLogoHidden(boolean logoHidden) {
            this.logoHidden = logoHidden;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            this.numberColor = numberColor;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            this.numberSize = numberSize;
            return this;
        }

        public Builder setNumberBold(boolean numberBold) {
            this.numberBold = numberBold;
            return this;
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            this.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        public Builder setSloganHidden(boolean sloganHidden) {
            this.sloganHidden = sloganHidden;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            this.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnTextSize(int logBtnTextSize) {
            this.logBtnTextSize = logBtnTextSize;
            return this;
        }

        public Builder setLogBtnTextBold(boolean logBtnTextBold) {
            this.logBtnTextBold = logBtnTextBold;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable logBtnImg) {
            this.logBtnImg = logBtnImg;
            return this;
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            this.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            this.logBtnHeight = logBtnHeight;
            return this;
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            this.logBtnWidth = logBtnWidth;
            return this;
        }

        public Builder setCheckedImgPath(Drawable checkedImg) {
            this.checkedImg = checkedImg;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable uncheckedImg) {
            this.uncheckedImg = uncheckedImg;
            return this;
        }

        public Builder setPrivacyTextSize(int privacyTextSize) {
            this.privacyTextSize = privacyTextSize;
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean operatorPrivacyAtLast) {
            this.operatorPrivacyAtLast = operatorPrivacyAtLast;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int privacyOffsetBottomY) {
            this.privacyOffsetBottomY = privacyOffsetBottomY;
            return this;
        }

        public Builder addCustomView(View view, boolean inTitleBar, boolean finishOnClick,
                                     CustomViewClickListener listener) {
            customViews.add(new CustomView(view, inTitleBar, finishOnClick, listener));
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            this.privacyBaseColor = baseColor;
            this.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            this.privacyOneName = name;
            this.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            this.privacyTwoName = name;
            this.privacyTwoUrl = url;
            return this;
        }

        /** The five pieces of text around the agreement links, in reading order. */
        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) {
            this.privacyTexts = new String[]{text1, text2, text3, text4, text5};
            return this;
        }

        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) {
            this.checkBoxOffsetX = offsetX;
            this.checkBoxOffsetY = offsetY;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
