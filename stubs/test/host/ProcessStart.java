/*
 * Stand-in for the part of an Android process start that Robolectric, the host here, leaves out:
 * the content providers that the manifest declares (FirebaseInitProvider) are made and attached
 * before the application's onCreate, as Android does. Each test is a new process of the app, but
 * all run in one JVM, so the Firebase apps of the test before are forgotten first.
 * robolectric.properties names this class as the application.
 */
package host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.FirebaseApp;

public class ProcessStart extends Application {

  @Override
  public void onCreate() {
    FirebaseApp.clearInstancesForTest();
    try {
      for (ProviderInfo info : getPackageManager()
          .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
        ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance())
            .attachInfo(this, info);
      }
    } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }
}
