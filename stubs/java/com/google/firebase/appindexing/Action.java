// Stand-in for Firebase App Indexing's Action (a user action on a titled URL).
package com.google.firebase.appindexing;

public class Action {
    private final String name;
    private final String url;

    public Action(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return "Action{" + name + ", " + url + "}";
    }
}
