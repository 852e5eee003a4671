/*
 * Holds one process-wide Volley request queue, built on first use from the application context,
 * plus an image loader backed by a small in-memory bitmap cache. getInstance creates the singleton
 * under the class lock. add routes every request through getQueue, so the queue exists before
 * anything is enqueued.
 */
package vn.braralin.phongthuy.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestQueueManager {
     private static RequestQueueManager instance;
     private RequestQueue queue;
     private final ImageLoader imageLoader;
     private final Context context;
     private RequestQueueManager(Context context) {
         this.context = context;
         queue = getQueue();
         
         imageLoader = new ImageLoader(queue,
                 new ImageLoader.ImageCache() {
                     private final LruCache<String, Bitmap>
                             cache = new LruCache<>(20);
                     @Override
                     public Bitmap getBitmap(String url) {
                         return cache.get(url);
                     }
                     @Override
                     public void putBitmap(String url, Bitmap bitmap) {
                         cache.put(url, bitmap);
                     }
                 });
     }
     public static synchronized RequestQueueManager getInstance(Context context) {
         if (instance == null) {
             instance = new RequestQueueManager(context);
         }
         return instance;
     }
     public <T> void add(com.android.volley.Request<T> req) {
         getQueue().add(req);
     }
     public RequestQueue getQueue() {
         if (queue == null) {
             // Built from the application context, so the queue's lifetime does not depend on the
             // activity that first called getInstance.
             queue = Volley.newRequestQueue(context.getApplicationContext());
         }
         return queue;
     }
}
