package localbackend;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Stream;

/**
 * Stands in for the photo and video file server that this machine's server entry names (strFtpAddress,
 * iFtpPort, strFtpUser, strFtpPassword in res/raw/server): Apache FtpServer on 127.0.0.1, its files in a
 * new temporary folder seeded from stubs/data/ftp.
 */
final class FtpFiles {
    static final int PORT = 8021;
    private static final String SERVER_KEY = "localbackend.ftp";

    private FtpFiles() {
    }

    static void start() {
        // Robolectric loads this class again in each sandbox: the server of an earlier one gives way.
        Object earlier = System.getProperties().get(SERVER_KEY);
        if (earlier != null) {
            try {
                earlier.getClass().getMethod("stop").invoke(earlier);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            Path home = Files.createTempDirectory("localbackend-ftp");
            Path seed = new File(Store.DATA_DIR, "ftp").toPath();
            if (Files.isDirectory(seed)) {
                try (Stream<Path> files = Files.walk(seed)) {
                    for (Path from : (Iterable<Path>) files::iterator) {
                        Path to = home.resolve(seed.relativize(from).toString());
                        if (Files.isDirectory(from)) {
                            Files.createDirectories(to);
                        } else {
                            Files.copy(from, to);
                        }
                    }
                }
            }
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress(LocalBackend.HOST);
            listener.setPort(PORT);
            factory.addListener("default", listener.createListener());
            BaseUser user = new BaseUser();
            user.setName("crm");
            user.setPassword("crm");
            user.setHomeDirectory(home.toString());
            user.setAuthorities(Collections.singletonList(new WritePermission()));
            factory.getUserManager().save(user);
            FtpServer server = factory.createServer();
            server.start();
            System.getProperties().put(SERVER_KEY, server);
        } catch (IOException | FtpException e) {
            throw new IllegalStateException("local file server can't start on " + PORT, e);
        }
    }
}
