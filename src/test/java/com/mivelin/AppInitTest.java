/*
 * Checks under Robolectric that the started application object is MainApp, that
 * MainApp.getInstance returns that same object, and that the chat SDK's initialised flag is set
 * once the application has been created.
 */
package com.mivelin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivelin.app.MainApp;
import com.mivelin.emchat.EMChatActor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInitTest {

    @Test
    public void applicationStartsAndInitialisesTheChatSdk() {
        assertSame(MainApp.class, RuntimeEnvironment.getApplication().getClass());
        assertSame(RuntimeEnvironment.getApplication(), MainApp.getInstance());
        assertTrue(EMChatActor.isEMSDKInited);
    }
}
