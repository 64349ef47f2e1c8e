package com.talsavex.nusratfatehalikhan;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.LinearLayout;

import com.facebook.soloader.SoLoader;
import com.talsavex.nusratfatehalikhan.Syncer.Syncer;
import com.talsavex.nusratfatehalikhan.utils.Const;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Host setup shared by the tests: the stub server (started before the app reads its URLs) with
 * fresh data, Fresco's SoLoader in test mode, and the app's process-wide statics cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void setUpHost() {
        server = StubServer.start();
        server.reset();
        SoLoader.setInTestMode();
        app = RuntimeEnvironment.getApplication();
        Const.AD_COUNT = 0;
        MainActivityNew.appad = null;
        MainActivityNew.appDetail = null;
    }

    /** Fills the database from the stub server through the app's own sync. */
    protected void syncFromServer() throws Exception {
        Syncer.Companion.downSync(app);
    }

    /** Syncs, starts the main screen and waits until its grid holds every category's tile. */
    protected MainActivityNew startMain() throws Exception {
        syncFromServer();
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        LinearLayout col1 = main.findViewById(R.id.col1), col2 = main.findViewById(R.id.col2);
        assertTrue(idleUntil(() -> col1.getChildCount() + col2.getChildCount() == main.arrCategory.size()));
        return main;
    }

    /** Runs the main looper (background tasks post to it) until done holds, for 10 s at most. */
    protected static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
