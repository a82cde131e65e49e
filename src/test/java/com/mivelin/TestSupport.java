package com.mivelin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import backend.BackendServer;
import com.android.volley.RequestQueue;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.mivelin.http.HttpRequestQueue;
import com.mivelin.main.MainActivity;
import com.mivelin.netaccessparams.UserLoginParams;
import com.mivelin.netaccessparams.UserRegisterParams;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ServerConstants;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import java.util.function.BooleanSupplier;

/** Shared test helper: the backend replacement with the app pointed at it, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts a fresh backend replacement and points ServerConstants' three addresses at it, and the forum
     * site's own host (plate logos, avatars) through the JVM's HTTP proxy setting; loopback stays direct.
     */
    public static BackendServer startBackend() {
        BackendServer server = BackendServer.start();
        ServerConstants.SERVER_ADDRESS = server.serverAddress();
        ServerConstants.FORUM_ADDRESS = server.forumAddress();
        ServerConstants.MAIN_ADDRESS = server.mainAddress();
        URI at = URI.create(server.mainAddress());
        System.setProperty("http.proxyHost", at.getHost());
        System.setProperty("http.proxyPort", String.valueOf(at.getPort()));
        return server;
    }

    /** Registers a user on the backend as the register screen does; returns the server's user object. */
    public static JSONObject register(String name, String password, String phone) {
        List<JSONObject> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnUserRegisterDoneListener((status, message, result) -> done.add(result == null ? new JSONObject() : result));
        UserAuthentication.userRegister(RuntimeEnvironment.getApplication(),
                new UserRegisterParams(name, password, password, phone, null, 0), manager);
        waitUntil(() -> !done.isEmpty());
        return done.get(0);
    }

    /** Registers a user and logs it in (login). Returns the stored user. */
    public static UserInformation registerAndLogin(String name, String password, String phone) throws Exception {
        register(name, password, phone);
        return login(name, password);
    }

    /**
     * Logs a registered user in on the server and in chat, and stores it as the login screen does
     * (UserInformation.storeMe, logged-in flag). Returns the stored user.
     */
    public static UserInformation login(String name, String password) throws Exception {
        List<Object[]> calls = new ArrayList<>();
        UserAuthentication.userLogin(RuntimeEnvironment.getApplication(),
                new UserLoginParams(name, password, 120.1551, 30.2741, "0"), recorder(ServerAccessListener.class, calls));
        waitUntil(() -> !calls.isEmpty());
        UserInformation me = new UserInformation((JSONObject) calls.get(0)[3], password, true);
        me.storeMe(RuntimeEnvironment.getApplication());
        PreferenceUtils.setLoggedIn(true);
        List<Object[]> chat = new ArrayList<>();
        EMChatManager.getInstance().login(me.getUid(), me.getEMPassword(), recorder(EMCallBack.class, chat));
        waitUntil(() -> !chat.isEmpty());
        return me;
    }

    /**
     * The first run: the main screen starts as a guest (no user stored, none in chat), then a registered
     * user logs in (login) and the login screen's restart brings the same singleTask main screen back.
     * Returns it once it has logged the user in and set its chat contact listener.
     */
    public static MainActivity startAsGuestThenLogin(String name, String password) throws Exception {
        UserInformation.logout(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(UserInformation.class, "mySelf", null);
        EMChatManager.getInstance().logout();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        login(name, password);
        EMContactManager.getInstance().setContactListener(null);
        main.pause().newIntent(new Intent(main.get(), MainActivity.class)).resume();
        waitUntil(() -> ReflectionHelpers.callInstanceMethod(EMContactManager.getInstance(), "getContactListener") != null);
        return main.get();
    }

    /** Runs the main looper (Volley delivers there) until done, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Wi-Fi connected or not, mobile data off, as the application's ConnectivityManager reports them. */
    public static void network(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detailed = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** The app threads that only tick a screen (busyInApp). */
    private static final Set<String> TICKERS = Set.of("com.mivelin.register.RegisterV1Activity$1",
            "com.mivelin.register.StepTwo$4", "com.mivelin.setting.ForgetPwdV2Activity$1",
            "com.mivelin.fhforum.ForumPostDetailActivity$6$1");

    /**
     * Lets the test's background work of the app end: no request left in the app's Volley queue (each reply
     * delivered), the main looper idle and no app thread busy. Called before a test destroys its screens and
     * stops the backend, so that no reply of this test reaches the next one.
     */
    public static void settle() throws Exception {
        Field queueField = HttpRequestQueue.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        Field requestsField = RequestQueue.class.getDeclaredField("mCurrentRequests");
        requestsField.setAccessible(true);
        waitUntil(() -> {
            // Read in this order: an app thread may post to the looper and end, a looper task may send a request.
            if (Thread.getAllStackTraces().entrySet().stream()
                    .anyMatch(t -> t.getKey() != Thread.currentThread() && busyInApp(t.getValue()))
                    || !shadowOf(Looper.getMainLooper()).isIdle()) {
                return false;
            }
            try {
                RequestQueue queue = (RequestQueue) queueField.get(null);
                Set<?> requests = queue == null ? Collections.emptySet() : (Set<?>) requestsField.get(queue);
                synchronized (requests) {
                    return requests.isEmpty();
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * A thread running the app's code, other than those that never end (a looper's, the banner rotator's) and
     * those that only tick a screen for up to a minute: the verify-code countdowns, the forum thread's touch loop.
     */
    private static boolean busyInApp(StackTraceElement[] stack) {
        boolean app = false;
        for (StackTraceElement e : stack) {
            if (e.getClassName().equals("android.os.Looper") && e.getMethodName().equals("loop")
                    || e.getClassName().startsWith("com.mivelin.mainpages.LookupMainPageView")
                    || TICKERS.contains(e.getClassName())) {
                return false;
            }
            app |= e.getClassName().startsWith("com.mivelin.");
        }
        return app;
    }

    /** A listener of the given interface that records each call as {method name, args...}. */
    public static <T> T recorder(Class<T> type, List<Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            return null;
        }));
    }
}
