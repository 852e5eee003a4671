// Stand-in for Firebase App Indexing's Action (a user action on a titled URL).
package com.google.firebase.m;

public class a_2 {
    private final String name;
    private final String url;

    public a_2(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return "Action{" + name + ", " + url + "}";
    }
}
