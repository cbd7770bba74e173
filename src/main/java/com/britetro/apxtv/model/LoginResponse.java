/*
 * Gson maps the panel's sign-in JSON onto these classes; the account sits under user_info.
 */
package com.britetro.apxtv.model;

import com.google.gson.annotations.SerializedName;

/** The panel's reply to a sign-in: the account, with auth 1 when the credentials are right. */
public class LoginResponse {

    /**
     * Null when the reply has no user_info object.
     */
    @SerializedName("user_info")
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        @SerializedName("auth")
        private int auth;
        @SerializedName("exp_date")
        private String expDate;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("is_trial")
        private String isTrial;

        /**
         * Any other value counts as not signed in, including a missing auth, which leaves the int
         * at 0.
         */
        public boolean isAuthorized() {
            return auth == 1;
        }

        /**
         * Kept as the panel's raw text; nothing here parses it.
         */
        public String getExpDate() {
            return expDate;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getIsTrial() {
            return isTrial;
        }
    }
}
