// Stand-in support: starts the stand-in for the app's server (api/api.php) once per test JVM.
// Surefire registers it as a JUnit run listener, so the server runs outside Robolectric's sandbox.
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class api_server_listener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        api_server.start();
    }
}
