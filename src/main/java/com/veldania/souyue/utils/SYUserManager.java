package com.veldania.souyue.utils;

import com.google.gson.Gson;
import com.veldania.souyue.module.User;

/**
 * The current user, kept in the preferences: a guest (userType "0", the token the server hands
 * out in head.guestToken) or a signed-in user (userType "1").
 */
public class SYUserManager {
    public static final String USER_GUEST = "0";
    public static final String USER_ADMIN = "1";
    private static final String KEY = "sy_user";

    private static SYUserManager instance;
    private User user;
    /** The application the cached user was read in (a new one reads the preferences again). */
    private Object loadedIn;

    public static synchronized SYUserManager getInstance() {
        if (instance == null) {
            instance = new SYUserManager();
        }
        return instance;
    }

    /** The user, or null before the first answer named a guest and nobody signed in. */
    public synchronized User getUser() {
        if (loadedIn != com.veldania.souyue.MainApplication.getInstance()) {
            user = null;
            String s = SYSharedPreferences.getInstance().getString(KEY, null);
            if (s != null) {
                try {
                    user = new Gson().fromJson(s, User.class);
                } catch (Exception e) {
                    user = null;
                }
            }
            loadedIn = com.veldania.souyue.MainApplication.getInstance();
        }
        return user;
    }

    public synchronized void setUser(User u) {
        user = u;
        loadedIn = com.veldania.souyue.MainApplication.getInstance();
        if (u == null) {
            SYSharedPreferences.getInstance().remove(KEY);
        } else {
            SYSharedPreferences.getInstance().putString(KEY, new Gson().toJson(u));
        }
    }

    /** Forgets the user (sign-out); the next answer's guest token makes a new guest. */
    public synchronized void delUser(User u) {
        setUser(null);
    }

    public String getToken() {
        User u = getUser();
        return u == null || u.token() == null ? "" : u.token();
    }

    public String getUserId() {
        User u = getUser();
        return u == null ? "" : String.valueOf(u.userId());
    }

    /** "1" signed in, "0" guest (also when there is no user yet). */
    public String getUserType() {
        User u = getUser();
        return u == null || u.userType() == null ? USER_GUEST : u.userType();
    }

    public String getUserName() {
        User u = getUser();
        return u == null || u.userName() == null ? "" : u.userName();
    }

    public String getName() {
        User u = getUser();
        return u == null || u.name() == null ? "" : u.name();
    }

    public String getImage() {
        User u = getUser();
        return u == null || u.image() == null ? "" : u.image();
    }

    public boolean isLogin() {
        return USER_ADMIN.equals(getUserType());
    }
}
