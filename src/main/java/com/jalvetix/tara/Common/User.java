/*
 * Fixed record of the signed-in user. The four values are set once in the constructor, there are
 * no setters, and any of them may be null when its preference key was never written.
 */
package com.jalvetix.tara.Common;

/**
 * The signed-in user, as sign-in stored it.
 */
public class User {
    String id, name, email, number;

    public User(String id, String name, String email, String number) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getNumber() {
        return number;
    }
}
