/*
 * Stand-in for the app's log server (ftp.example), which can't be had: Apache FtpServer on
 * 127.0.0.1:21 for the user the app logs in as, keeping the uploaded files under target/ftp.
 */
package stub;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public class FtpStub {
    public static final File HOME = new File("target/ftp");
    private static FtpServer server;

    static synchronized void start() throws FtpException {
        if (server != null) {
            return;
        }
        new File(HOME, "logs/android").mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("ottlog");
        user.setPassword("ottlog");
        user.setHomeDirectory(HOME.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
    }
}
