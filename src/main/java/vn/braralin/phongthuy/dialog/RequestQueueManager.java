package vn.braralin.phongthuy.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import c.a.b.x.k;

/**
 * Singleton. Only the context from the first getInstance call is kept; later contexts are ignored.
 */
public class RequestQueueManager {
     private static RequestQueueManager instance;
     private c.a.b.o queue;
     private final k imageLoader;
     private final Context context;
     private RequestQueueManager(Context context) {
         this.context = context;
         // The queue is always built from the application context.
         queue = getQueue();
         
         imageLoader = new k(queue,
                 new k.a_2() {
                     private final LruCache<String, Bitmap>
                             cache = new LruCache<>(20);
                 });
     }
     public static synchronized RequestQueueManager getInstance(Context context) {
         if (instance == null) {
             instance = new RequestQueueManager(context);
         }
         return instance;
     }
     public <T> void add(c.a.b.n<T> req) {
         getQueue().a(req);
     }
     public c.a.b.o getQueue() {
         if (queue == null) {
             queue = c.a.b.x.q.a(context.getApplicationContext());
         }
         return queue;
     }
}
