package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.welcome.WelcomeActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from a fresh install against the server replacement, prints each screen
 * that it reaches with its texts and draws it under target/screens. Where the app waits for the
 * user, it takes the user's one step: the first zoner in the picker, then past the guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.pictures = new File("target/screens");
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void freshInstallSettlesOnLogin() {
        Host.launch(WelcomeActivity.class);
        System.out.println(Host.describe(Host.current()));
        // Host.dialog() must show the zoner picker here; the first zoner is chosen.
        assertTrue(Host.clickText(Host.dialog().getWindow().getDecorView(), "华南运营中心"));
        // Past the guide, the app is expected to settle on the login screen.
        assertTrue(Host.clickText(Host.current().getWindow().getDecorView(), "立即体验"));
        System.out.println("screens reached: " + Host.reached);
        assertEquals(LoginActivity.class, Host.current().getClass());
    }
}
