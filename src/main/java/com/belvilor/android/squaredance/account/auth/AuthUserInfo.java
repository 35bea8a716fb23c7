/*
 * Holder for the user data a third-party auth returns; LoginAction reads snsId, type, profileUrl
 * and nickname from it.
 */
package com.belvilor.android.squaredance.account.auth;

public class AuthUserInfo {

    /**
     * sns id
     */
    public String snsId;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 头像
     */
    public String profileUrl;

    /**
     * uid 服务器
     */
    public String uid;

    /**
     * 过期时间(秒)
     */
    public long expiresIn;

    /**
     * 刷新令牌
     */
    public String secret;

    /**
     * 三方类型
     */
    public String type;

    /**
     * 授权token
     */
    public String token;

    /**
     * uid is not a parameter and starts null; type comes first even though it is declared late
     * among the fields.
     */
    public AuthUserInfo(String type, String snsId, String nickname,
                        String profileUrl, String token, String secret, long expiresIn) {
        this.type = type;
        this.snsId = snsId;
        this.nickname = nickname;
        this.profileUrl = profileUrl;
        this.token = token;
        this.secret = secret;
        this.expiresIn = expiresIn;
    }

}
