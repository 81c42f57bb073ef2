/*
 * Keeps one StandInServer for the class loader and hands it out. Every accessor goes through
 * start(), which creates the server lazily and sets the app's web service URL on each call, so
 * server() and baseUrl() also undo a URL that a test pointed elsewhere.
 */
package com.dralatix.testsupport;

import com.dralatix.quickstart.configuration.Globals;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import standin.StandInServer;

/**
 * The stand-in conference server for tests (stubs/server: users from stubs/server/users.json,
 * plain files from stubs/server/files under /files/).
 * <p>
 * {@code TestServer.start()} starts one server on a free loopback port the first time and points
 * {@code Globals.APPLICATION.WEB_SERVICE_URL} at it every time (call it after anything that loads
 * the configuration). The server keeps what tests do to it (tokens, changed passwords, settings,
 * uploads) until {@code TestServer.server().reset()}.
 * One server per Robolectric sandbox, which is one per test JVM while every test uses the same SDK.
 */
public final class TestServer {

    /**
     * Null until the first successful start(); it is assigned only after server.start() returns,
     * so a start that fails is tried again on the next call.
     */
    private static StandInServer sServer;

    private TestServer() {
    }

    /** Starts the server once, sets Globals.APPLICATION.WEB_SERVICE_URL, returns the server. */
    public static synchronized StandInServer start() {
        if (sServer == null) {
            // The data folder is found from the basedir system property, falling back to the
            // working directory.
            File dir = new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server");
            try {
                StandInServer server = new StandInServer(0, new File(dir, "users.json"), new File(dir, "files"));
                server.start();
                sServer = server;
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot start the stand-in server from " + dir, e);
            }
        }
        Globals.APPLICATION.WEB_SERVICE_URL = sServer.jsonRpcUrl();
        return sServer;
    }

    /** The running server (started if need be): read what it stored, or reset() it. */
    public static StandInServer server() {
        return start();
    }

    /** http://127.0.0.1:PORT, e.g. baseUrl() + "/files/photos/alice.png". */
    public static String baseUrl() {
        return start().baseUrl();
    }
}
