package com.mivelin.nearby;

import android.view.View;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.TestSupport;
import com.mivelin.netaccessparams.NewGroupParams;
import com.mivelin.netaccessparams.UserLoginParams;
import com.mivelin.netaccessparams.UserRegisterParams;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.UserAuthentication;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Users and city groups made through the backend, and the text of a view, shared by the nearby tests. */
final class NearbyTests {

    /**
     * Only static helpers; never instantiated.
     */
    private NearbyTests() {
    }

    /**
     * The id must name a TextView under root, else the cast throws ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Registers a user with a gender and phone and logs it in at a place, as the login screen does; returns its uid. */
    static String user(String name, int gender, double lat, double lng, String phone) {
        List<Object> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        // Only the arrival of the register reply is awaited; its status is not checked, so the
        // login runs either way.
        manager.setOnUserRegisterDoneListener((status, message, result) -> done.add(status));
        UserAuthentication.userRegister(RuntimeEnvironment.getApplication(), new UserRegisterParams(name, "pw123456", "pw123456", phone, null, gender), manager);
        TestSupport.waitUntil(() -> !done.isEmpty());
        List<Object[]> calls = new ArrayList<>();
        // Longitude is passed before latitude here, the reverse of this method's own parameters.
        UserAuthentication.userLogin(RuntimeEnvironment.getApplication(), new UserLoginParams(name, "pw123456", lng, lat, "0"),
                TestSupport.recorder(ServerAccessListener.class, calls));
        TestSupport.waitUntil(() -> !calls.isEmpty());
        // The fourth argument of the first listener call holds the reply; optString gives "" when
        // it has no "uid".
        return ((JSONObject) calls.get(0)[3]).optString("uid");
    }

    /** A city group of the owner with its introduction, its picture on the server. */
    static void group(BackendServer server, String owner, String gid, String name, String intro) {
        List<Object> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnAddNewGroupDoneListener((status, message, result) -> done.add(status));
        GroupRequest.addNewGroup(RuntimeEnvironment.getApplication(), new NewGroupParams(owner, gid, name, intro, null,
                server.mainAddress() + "static/group.jpg"), manager);
        // Only the reply's arrival is awaited; whether the group was made is not checked.
        TestSupport.waitUntil(() -> !done.isEmpty());
    }
}
