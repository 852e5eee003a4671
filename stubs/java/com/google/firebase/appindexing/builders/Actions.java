// Stand-in for Firebase App Indexing's Actions builders: newView() makes a view action.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {
    private Actions() {
    }

    /** A view action for the given title and URL. */
    public static Action newView(String name, String url) {
        return new Action(name, url);
    }
}
