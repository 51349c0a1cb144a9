package com.solrafen.snappii;

import org.junit.After;
import org.junit.Before;

import stubserver.ProcessorServer;

import java.util.Collections;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

/** A test of the app against the stand-in server: each test starts as a fresh process with a fresh copy of the
 * server's data, and the server stops and the apps it opened close after it, which must not have crashed. */
public abstract class AppTestBase {

    protected ProcessorServer server;

    @Before
    public void startFreshWithServer() throws Exception {
        resetProcess();
        server = startServer();
    }

    @After
    public void stopServerAndCloseApps() {
        server.stop();
        closeApps();
        assertEquals("unhandled errors", Collections.emptyList(), crashes);
    }
}
