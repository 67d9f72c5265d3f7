/*
 * Subclasses DialogFragment but never adds itself. Show builds the SDK's protocol fragment with a
 * bridging callback and shows that fragment under the caller's manager and tag. The bridge
 * forwards to this object's callback only once the SDK's preference key reads true.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.SharePreUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Start protocol of the fx SDK type. Showing it shows the SDK's com.jaltano.bn.ui.StartProtocolFragment
 * in its place; once the user agreed, IS_SHOW is stored in the "user" preferences (prefix "bn_") and
 * the callback runs. Declining ends the game there, and that dialog always keeps the back key.
 */
public class StartProtocolFragment extends DialogFragment {

    /**
     * Aliases the SDK fragment's key, so both preference stores use the same key text.
     */
    public static String IS_SHOW = com.jaltano.bn.ui.StartProtocolFragment.SHOW_PROTOCOL_KEY;

    private String viewType = "start_protocol";
    private boolean disableBackPress = true;
    private ICallback callBack;

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void disableBackPress(boolean disable) {
        this.disableBackPress = disable;
    }

    public void setCallBack(ICallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // callBack is read when the user finishes, not here, so a setCallBack after show still
        // takes effect.
        com.jaltano.bn.ui.StartProtocolFragment fragment = com.jaltano.bn.ui.StartProtocolFragment.newInstance(new ICallback() {
            @Override
            public void onFinished(int code, JSONObject json) {
                // A finish without the SDK's flag set returns before anything is stored, so the
                // caller's callback never runs for it.
                if (!SharePreUtils.getBoolean(com.jaltano.bn.ui.StartProtocolFragment.SHOW_PROTOCOL_KEY)) {
                    return;
                }
                // Written to the "user" store under the "bn_" prefix, in addition to the default
                // store the flag was just read from.
                new SharePreDataUtils("user", "bn_").putBoolean(IS_SHOW, true);
                // callBack is null when setCallBack was never called; the agreement is still
                // stored.
                if (callBack != null) {
                    callBack.onFinished(code, json);
                }
            }
        });
        fragment.show(manager, tag);
    }
}
