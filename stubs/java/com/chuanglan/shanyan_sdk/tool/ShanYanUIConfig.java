/* Stand-in for Shanyan one-key login (sign-in service, not rebuilt): the look of the one-key login page; its Builder takes the settings and keeps none (nothing reads them). */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.CustomViewClickListener;

public class ShanYanUIConfig {
    private ShanYanUIConfig() {
    }

    public static class Builder {
        public Builder setAuthBGImgPath(Drawable authBGImg) { return this; }
        public Builder setNavReturnImgPath(Drawable navReturnImg) { return this; }
        public Builder setNavReturnBtnWidth(int navReturnBtnWidth) { return this; }
        public Builder setNavReturnBtnHeight(int navReturnBtnHeight) { return this; }
        public Builder setNavReturnBtnOffsetX(int navReturnBtnOffsetX) { return this; }
        public Builder setNavText(String navText) { return this; }
        public Builder setLogoHidden(boolean logoHidden) { return this; }
        public Builder setNumberColor(int numberColor) { return this; }
        public Builder setNumberSize(int numberSize) { return this; }
        public Builder setNumberBold(boolean numberBold) { return this; }
        public Builder setNumFieldOffsetY(int numFieldOffsetY) { return this; }
        public Builder setSloganHidden(boolean sloganHidden) { return this; }
        public Builder setLogBtnText(String logBtnText) { return this; }
        public Builder setLogBtnTextSize(int logBtnTextSize) { return this; }
        public Builder setLogBtnTextBold(boolean logBtnTextBold) { return this; }
        public Builder setLogBtnImgPath(Drawable logBtnImg) { return this; }
        public Builder setLogBtnOffsetY(int logBtnOffsetY) { return this; }
        public Builder setLogBtnHeight(int logBtnHeight) { return this; }
        public Builder setLogBtnWidth(int logBtnWidth) { return this; }
        public Builder setCheckedImgPath(Drawable checkedImg) { return this; }
        public Builder setUncheckedImgPath(Drawable uncheckedImg) { return this; }
        public Builder setPrivacyTextSize(int privacyTextSize) { return this; }
        public Builder setOperatorPrivacyAtLast(boolean operatorPrivacyAtLast) { return this; }
        public Builder setPrivacyOffsetBottomY(int privacyOffsetBottomY) { return this; }
        public Builder addCustomView(View view, boolean inTitleBar, boolean finishOnClick, CustomViewClickListener listener) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setPrivacyText(String text1, String text2, String text3, String text4, String text5) { return this; }
        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) { return this; }

        /**
         * build returns a config that holds no settings, unlike the Shanyan SDK, whose built
         * config carries the chosen look to the login page that it draws.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
