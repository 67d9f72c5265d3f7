/*
 * Carries the game's init choices: an orientation fixed by the constructor, plus a permission list
 * and a debug flag that setters may change later.
 */
package prj.iyinghun.platform.sdk.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Init options the game passes to BN_Platform.init.
 */
public class InitConfig {

    /**
     * 6 landscape, 7 portrait, 4 sensor.
     */
    private final int orientation;
    /**
     * Never null: it starts empty and setPermissions swaps a null for a new empty list. The getter
     * hands out this same list, so a caller can edit it in place.
     */
    private List<String> permissions = new ArrayList<>();
    private boolean debug = false;

    public InitConfig(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions == null ? new ArrayList<String>() : permissions;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The permission step (start protocol, third-party init, runtime permissions) always runs
     * before the SDK init; the SDK's own permissions come from yhsdk/config/permission_config.json.
     */
    public boolean isPermission() {
        return true;
    }
}
