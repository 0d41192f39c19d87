package com.evlarix.Interlocution.api;

import org.json.JSONObject;

/**
 * The result of a login by phone and code (ApiClient.codeLogin / loginByCode / login): the
 * decrypted account object of the login answer, with the signed-in user and whether this login
 * registered a new account.
 */
public class LoginResponse extends ApiResponse {
    private final User user;
    private final Auth auth;

    public LoginResponse(JSONObject account) {
        super(account);
        JSONObject json = getData();
        user = new User(json);
        auth = new Auth(json);
    }

    public User getUser() {
        return user;
    }

    public Auth getAuth() {
        return auth;
    }

    /** The profile side of the answer: complete once gender and birthday are filled in. */
    public Profile getProfile() {
        return new Profile(getAuth().isVerified());
    }

    public static class Profile {
        private final boolean complete;

        Profile(boolean complete) {
            this.complete = complete;
        }

        public boolean isComplete() {
            return complete;
        }
    }

    /** The signed-in account: uid, token, phone and the city the server keeps for it. */
    public com.evlarix.Interlocution.entity.Account getAccount() {
        com.evlarix.Interlocution.entity.Account account = new com.evlarix.Interlocution.entity.Account();
        account.setUid(user.getUid());
        account.setToken(user.getToken());
        account.setPhone(user.getPhone());
        account.setCityId(getData().optInt("city_id"));
        return account;
    }

    public boolean isNewUser() {
        return getData().optInt("is_register") == 1;
    }

    public String getUrl() {
        return user.getRedirectUrl();
    }

    public static class User {
        private final String uid;
        private final String token;
        private final String accid;
        private final String phone;
        private final String nickname;
        private final int redirectType;
        private final String redirectUrl;

        User(JSONObject json) {
            uid = json.optString("uid");
            token = json.optString("tok");
            accid = json.optString("accid", uid);
            phone = json.optString("phone");
            nickname = json.optString("nickname");
            redirectType = json.optInt("redirect_type");
            redirectUrl = json.optString("redirect_url");
        }

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getAccid() {
            return accid;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }

    /** Whether the phone is verified, and the error code the server gave for it. */
    /** The account's set-up state: verified once its profile (gender, birthday) is filled in. */
    public static class Auth {
        private final boolean verified;
        private final int errCode;

        Auth(JSONObject json) {
            verified = json.optInt("has_square_info") == 1;
            errCode = json.optInt("err_code");
        }

        public boolean isVerified() {
            return verified;
        }

        public int getErrCode() {
            return errCode;
        }
    }
}
