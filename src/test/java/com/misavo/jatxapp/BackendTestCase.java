package com.misavo.jatxapp;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own backend stand-in (stubs/) with the rows of test-data.sql, with
 * StaticData pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0, "stubs/data/schema.sql", "src/test/resources/test-data.sql");
        AppStart.pointAt(backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (the HTTP answers come on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The first column of the first row of a query on the backend's database. */
    protected Object query(String sql, Object... args) throws Exception {
        try (PreparedStatement statement = backend.connection().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            ResultSet rows = statement.executeQuery();
            return rows.next() ? rows.getObject(1) : null;
        }
    }
}
