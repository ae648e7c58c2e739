package com.renroria.android;

import com.renroria.stub.ApiStandIn;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * A test class that runs against the API stand-in: it starts before the class's first app is made,
 * whose graph builds the REST client from the setting, and stops after its last test.
 */
public abstract class StandInTest {

    protected static ApiStandIn api;

    @BeforeClass
    public static void startApi() throws IOException {
        api = FreshStart.startApi();
    }

    @AfterClass
    public static void stopApi() {
        FreshStart.stopApi(api);
    }
}
