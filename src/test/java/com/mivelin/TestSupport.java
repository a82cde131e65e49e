package com.mivelin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import backend.BackendServer;
import com.mivelin.serverapi.ServerConstants;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared test helper: the backend replacement with the app pointed at it, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a fresh backend replacement and points ServerConstants' three addresses at it. */
    public static BackendServer startBackend() {
        BackendServer server = BackendServer.start();
        ServerConstants.SERVER_ADDRESS = server.serverAddress();
        ServerConstants.FORUM_ADDRESS = server.forumAddress();
        ServerConstants.MAIN_ADDRESS = server.mainAddress();
        return server;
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
