package cz.valsaro.selfcare;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** A test class whose tests run against the server replacement, started before them and stopped after them. */
public abstract class WithServerReplacement {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
