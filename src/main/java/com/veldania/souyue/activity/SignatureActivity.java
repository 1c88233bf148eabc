/*
 * Edits the user's signature through EditNickNameActivity's hooks. current supplies the starting
 * text, send posts the new value with updateProfile, and keep stores it on the user object.
 */
package com.veldania.souyue.activity;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;

/**
 * Changes the user's signature: sent with updateProfile, kept on success.
 */
public class SignatureActivity extends EditNickNameActivity {

    private User self() {
        return com.veldania.souyue.utils.SYUserManager.getInstance().getUser();
    }

    @Override
    protected int title() {
        return R.string.edit_signature_title;
    }

    @Override
    protected String userExtra() {
        return "SignatureActivity.USER";
    }

    @Override
    protected String current(User u) {
        // An absent user or signature shows as an empty field.
        return u == null || u.signature() == null ? "" : u.signature();
    }

    @Override
    protected void send(Http http, String value) {
        User u = self();
        // The token, image and name are resent unchanged from the signed-in user; the fourth
        // argument is null and the new signature goes last.
        http.updateProfile(u.token(), u.image(), u.name(), null, value);
    }

    @Override
    protected void keep(User u, String value) {
        u.signature_$eq(value);
    }
}
