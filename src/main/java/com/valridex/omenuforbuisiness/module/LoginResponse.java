/*
 * Gson fills it from the reply's response object. Extending Meta puts status and message on the
 * same object that LoginActivity checks for "ok".
 */
package com.valridex.omenuforbuisiness.module;

/**
 * The signed-in account: session token, restaurant, role, feedback flag and user. Stored as JSON
 * by OmegaPreferences.
 */
public class LoginResponse extends Meta {
    private String session;
    private int omega_customerid;
    private int role;
    /**
     * An int rather than a boolean; LoginActivity stores it as is.
     */
    private int has_feedback;
    private User user;

    public String getSession() {
        return session;
    }

    public int getOmega_customerid() {
        return omega_customerid;
    }

    public int getRole() {
        return role;
    }

    public int getHas_feedback() {
        return has_feedback;
    }

    public User getUser() {
        return user;
    }

    /**
     * Serializable like its holder, which is Serializable through Meta.
     */
    public static class User implements java.io.Serializable {
        private String firstname;
        private String lastname;
        private String email;

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public String getEmail() {
            return email;
        }
    }
}
