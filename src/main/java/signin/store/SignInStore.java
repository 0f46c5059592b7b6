/*
 * Keeps one process-wide store over a private preferences file, created lazily under a static
 * lock, and reads string values from it under a per-instance lock.
 */
package signin.store;

import common.ArgChecks;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Store for Sign in.
 */
public final class SignInStore
{
   public static final ReentrantLock instanceLock = new ReentrantLock();
   public static SignInStore instance;
   public final ReentrantLock   prefsLock = new ReentrantLock();
   public final SharedPreferences prefs;

   public SignInStore (final Context context) {
      prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
   }

   /**
    * After the null check, later calls return the first instance and ignore their own context.
    */
   public static SignInStore getInstance (final Context context) {
      ArgChecks.checkNotNull(context);
      instanceLock.lock();
      try {
         if (instance == null) {
            // The application context keeps the shared instance from holding a shorter-lived
            // context.
            instance = new SignInStore(context.getApplicationContext());
         }
         return instance;
      } finally {
          instanceLock.unlock();
      }
   }

   public String getValue (String key)
   {
      prefsLock.lock();
      try {
         // Yields null when the key is absent.
         return prefs.getString(key, null);
      } finally {
         prefsLock.unlock();
      }
   }
}
