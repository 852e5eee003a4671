// Stand-in for Firebase App Indexing's Actions builders: a() makes a view action.
package com.google.firebase.m.j;

public class a_2 {
    private a_2() {
    }

    /** A view action for the given title and URL. */
    public static com.google.firebase.m.a_2 a(String name, String url) {
        return new com.google.firebase.m.a_2(name, url);
    }
}
