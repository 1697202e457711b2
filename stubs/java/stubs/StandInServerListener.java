/*
 * Part of the STAND-IN streaming server: starts it once in the test JVM (surefire's listener),
 * on the port that the JVM's http.proxyPort names, so that the app's requests reach it.
 */
package stubs;

import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

public class StandInServerListener extends RunListener {

    public StandInServerListener() {
        try {
            StandInServer.start(Integer.getInteger("http.proxyPort"), Paths.get("stubs/standin-data.txt"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
