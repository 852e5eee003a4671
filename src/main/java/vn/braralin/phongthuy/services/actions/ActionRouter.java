/*
 * Maps type strings to Action handlers and forwards each data map to the handler for its type.
 * getInstance builds the registry lazily on first use, and unknown types fall back to a fresh
 * DefaultAction, which does nothing.
 */
package vn.braralin.phongthuy.services.actions;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class ActionRouter {

    public static ActionRouter instance;
    private final Map<String, Action> handlers = new HashMap<>();

    public static ActionRouter getInstance() {
        return (instance == null) ? (instance = createRegistry()) : instance;
    }

    public static ActionRouter createRegistry() {
        ActionRouter registry = new ActionRouter();

        registry.register(new PromotionAction());
        registry.register(new MarketAction());
        registry.register(new DefaultAction());
        registry.register(new OutboundAction());
        registry.register(new InboundAction());
        registry.register(new TrackingAction());
        registry.register(new ChatAction());

        return registry;
    }

    public void route(Context context, String type, Map<String, String> data) {
        // A null or empty type returns without calling any handler.
        if (type == null || type.isEmpty()) return;

        Action handler;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            handler = handlers.getOrDefault(type, new DefaultAction());
        } else {
            handler = handlers.get(type);
            if (handler == null) handler = new DefaultAction();
        }

        handler.handle(context, data);
    }

    protected void register(Action action) {
        // From API level N, putIfAbsent keeps the first handler registered for a type; older
        // levels use put, so the last one wins. The seven types in createRegistry are distinct, so
        // both paths build the same map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            handlers.putIfAbsent(action.getType(), action);
        } else {
            handlers.put(action.getType(), action);
        }
    }

}
