/*
 * After the shared init and quick login the float icon is shown. The test opens exit and confirms
 * with yh_btn_left. It then checks that FloatWindowManager holds no view and its added flag is
 * false. A SecurityManager whose checkExit throws keeps the requested process exit from ending the
 * run, and the old manager is put back in finally.
 */
package com.jaltano.unity;

import com.jaltano.bn.bnfloat.FloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.Permission;

import unitystart.StartApplication;
import unitystart.UnityStart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Exit (its dialog's exit button) removes the float icon before the game ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class FloatExitTest {

    /**
     * Read again on every call, because the manager drops its view when it is removed; null means
     * there is no icon.
     */
    private static FloatWindowManager.FloatView icon() {
        return FloatWindowManager.getInstance().getFloatView();
    }

    @Test
    public void exitRemovesTheIcon() throws Exception {
        UnityStart game = AccountSteps.init(null);
        AccountSteps.quickLogin(game);
        assertTrue(icon().isShown());
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            game.command("exit");
            game.settle(1500);
            game.command("tap yh_btn_left");
            game.settle(1500);
        } finally {
            System.setSecurityManager(old);
        }
        assertNull(icon());
        assertFalse(FloatWindowManager.getInstance().getIsAdd());
    }
}
