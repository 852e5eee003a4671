/*
 * Handler of type "default" that ignores its data; ActionRouter also uses it for unregistered
 * types.
 */
package vn.braralin.phongthuy.services.actions;

import android.content.Context;

import java.util.Map;

public class DefaultAction extends Action {

    @Override
    public void handle(Context context, Map<String, String> data) {
        // ignore
    }

    @Override
    public String getType() {
        return "default";
    }

}
