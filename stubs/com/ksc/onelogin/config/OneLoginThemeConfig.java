// Stand-in for the KSC one-tap login SDK's page theme. It keeps only the agreements, which the
// stand-in's page shows; the other settings are taken and dropped.
package com.ksc.onelogin.config;

import java.util.ArrayList;
import java.util.List;

public final class OneLoginThemeConfig {
    public final String privacyLine;

    private OneLoginThemeConfig(String privacyLine) {
        this.privacyLine = privacyLine;
    }

    public static final class Builder {
        private final List<String> clauses = new ArrayList<>();

        /** Takes three agreements, a name and URL each; one with an empty name is left out. */
        public Builder setPrivacyClauseText(String n1, String u1, String n2, String u2, String n3, String u3) {
            String[] pairs = {n1, u1, n2, u2, n3, u3};
            for (int i = 0; i < 6; i += 2) {
                if (!pairs[i].isEmpty()) {
                    clauses.add(pairs[i] + " (" + pairs[i + 1] + ")");
                }
            }
            return this;
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig(String.join(", ", clauses));
        }

        public Builder setAuthBGImgPath(String s) { return this; }
        public Builder setStatusBar(int a, int b, boolean c) { return this; }
        public Builder setAuthNavTextView(String s, int a, int b, boolean c, String t, int d, int e) { return this; }
        public Builder setAuthNavReturnImgView(String s, int a, int b, boolean c, int d) { return this; }
        public Builder setAuthNavLayout(int a, int b, boolean c, boolean d) { return this; }
        public Builder setLogoImgView(String s, int a, int b, boolean c, int d, int e, int f) { return this; }
        public Builder setNumberView(int a, int b, int c, int d, int e) { return this; }
        public Builder setLogBtnLayout(String s, int a, int b, int c, int d, int e) { return this; }
        public Builder setSwitchView(String s, int a, int b, boolean c, int d, int e, int f) { return this; }
        public Builder setSwitchViewLayout(String s, int a, int b) { return this; }
        public Builder setSloganView(int a, int b, int c, int d, int e) { return this; }
        public Builder setPrivacyLayout(int a, int b, int c, int d, boolean e) { return this; }
        public Builder setPrivacyClauseView(int a, int b, int c) { return this; }
        public Builder setPrivacyTextView(String s, String t, String u, String v) { return this; }
        public Builder setPrivacyAddFrenchQuotes(boolean a) { return this; }
        public Builder setPrivacyCheckBox(String s, String t, boolean a, int b, int c) { return this; }
    }
}
