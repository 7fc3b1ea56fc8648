/*
 * Declares a string-keyed bitmap cache with single-key removal and full eviction.
 */
package ralnozo.apisdk.bitmap.core;

import android.graphics.Bitmap;

public interface IMemoryCache {
    void put(String key, Bitmap bitmap);
    Bitmap get(String key);
    void remove(String key);
    void evictAll();
}
