/*
 * Registers a user through UserAuthentication with a ServerAccessManager whose register listener
 * records the status and result. It then logs in twice through a proxy listener from
 * TestSupport.recorder. Each call waits on the main looper until its reply is delivered. A wrong
 * password must fail, while logging in with the phone number and the right password must succeed
 * and return the registered username.
 */
package com.mivelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import backend.BackendServer;
import com.mivelin.netaccessparams.UserLoginParams;
import com.mivelin.netaccessparams.UserRegisterParams;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.UserAuthentication;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register and login through serverapi.UserAuthentication, as the screens call it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackendLoginTest {

    /**
     * JUnit creates a new instance for each test method, so each test starts its own server.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        // Settling first lets replies still in flight arrive while the server can answer them.
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void registeredUserLogsInWithItsPasswordOnly() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object[]> registered = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnUserRegisterDoneListener((status, message, result) -> registered.add(new Object[] {status, result}));
        // The password is passed twice, as password and confirmation, followed by the phone number
        // that the later login uses as its name.
        UserAuthentication.userRegister(context, new UserRegisterParams("walker", "secret1", "secret1", "13800000001", null, 0), manager);
        TestSupport.waitUntil(() -> !registered.isEmpty());
        assertEquals(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS, registered.get(0)[0]);

        // Index 1 is the status, because the recorder puts the method name at index 0.
        assertEquals(ClientJSONAccess.RETCODE_NETACCESS_FAIL, login(context, "walker", "wrong")[1]);
        Object[] byPhone = login(context, "13800000001", "secret1");
        assertEquals(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS, byPhone[1]);
        // Index 3 is the listener's third argument, the server's user object.
        assertEquals("walker", ((JSONObject) byPhone[3]).optString("username"));
    }

    private static Object[] login(Context context, String name, String password) {
        List<Object[]> calls = new ArrayList<>();
        UserAuthentication.userLogin(context, new UserLoginParams(name, password, 120.1551, 30.2741, "0"),
                TestSupport.recorder(ServerAccessListener.class, calls));
        TestSupport.waitUntil(() -> !calls.isEmpty());
        // Fails with "no reply" rather than an index error when waitUntil timed out with nothing
        // recorded.
        assertNotNull("no reply", calls.isEmpty() ? null : calls.get(0));
        assertEquals("onUserLoginDone", calls.get(0)[0]);
        return calls.get(0);
    }
}
