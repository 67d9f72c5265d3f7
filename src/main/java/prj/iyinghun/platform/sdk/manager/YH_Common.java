package prj.iyinghun.platform.sdk.manager;

/**
 * Shared state of the fx SDK type: whether the channel init succeeded.
 */
public class YH_Common {

    /**
     * Created when the class loads; initStatus starts false, the Java default, until setInitStatus
     * changes it.
     */
    private static final YH_Common instance = new YH_Common();

    public static YH_Common getInstance() {
        return instance;
    }

    private boolean initStatus;

    public void setInitStatus(boolean initStatus) {
        this.initStatus = initStatus;
    }
}
