// Stand-in for the Facebook SDK's GraphRequest callback type.
package com.facebook;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
