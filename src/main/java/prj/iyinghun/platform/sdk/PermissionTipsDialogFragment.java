/*
 * Shows a full-screen dialog that lists the permission groups the app has not been granted yet,
 * then passes control on through a listener. init finds the views, blocks the back key and builds
 * the list. Names passed to setData are merged with names read from an asset JSON array, filtered
 * by API level and by what is already granted, and mapped to group labels. If nothing is left, the
 * dialog goes straight to next. Otherwise the list height is set from orientation and item count,
 * and the button calls next. setData must be called before init for its list to be used.
 */
package prj.iyinghun.platform.sdk;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import prj.iyinghun.platform.sdk.adapter.PermissionTipsListAdapter;

public class PermissionTipsDialogFragment extends BaseDialogFragment {
    /**
     * Holds raw permission names. The list passed to setData is stored as given and appended to in
     * initData, so the caller's list grows too.
     */
    private List<String> permissions;
    private LinearLayout llContent;
    /**
     * Holds the distinct group labels that are still ungranted. It stays null when every
     * permission is granted, and init treats that as nothing to show.
     */
    private List<String> request;
    private ListView listView;
    private OnNextListener onNextListener;

    public interface OnNextListener {
        void onNext();
    }

    public static PermissionTipsDialogFragment newInstance() {
        Bundle args = new Bundle();
        PermissionTipsDialogFragment fragment = new PermissionTipsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String msg) {
        Log.v("BN_DEBUG", "[PermissionTipsDialogFragment] " + msg);
    }

    @Override
    protected int getLayoutId() {
        // UI type "4" selects the alternate layout; any other value, including null, uses the
        // default layout.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentPermission4);
        }
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentPermission);
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.DialogRes.yhFullscreenDialog);
    }

    @Override
    protected void init() {
        showLog("start init dialog");
        llContent = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLlContent));
        listView = contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnLvPt));
        initKeycodeBack();
        initData();
        // With nothing to request, the listener still fires and the dialog closes before the
        // adapter or the button is set up.
        if (request == null || request.isEmpty()) {
            showLog("will back, the request is empty");
            next();
            return;
        }
        settingHeight();
        PermissionTipsListAdapter adapter = new PermissionTipsListAdapter(getActivity(), request, llContent);
        listView.setAdapter(adapter);
        contentView.findViewById(UIManager.getID(getActivity(), BnR.ViewIds.bnBtnNext)).setOnClickListener(view -> next());
    }

    /**
     * Landscape uses 130dp for up to two groups and 200dp for more. Portrait adds a 300dp step
     * above four groups, so three groups in portrait get 200dp. Any other orientation leaves the
     * layout params unchanged.
     */
    private void settingHeight() {
        if (listView == null || request == null) {
            return;
        }
        showLog("start setting view hight");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (request.size() <= 2) {
                layoutParams.height = DisplayUtils.dp2px(getActivity(), 130);
            } else {
                layoutParams.height = DisplayUtils.dp2px(getActivity(), 200);
            }
            listView.setLayoutParams(layoutParams);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (request.size() <= 2) {
                layoutParams.height = DisplayUtils.dp2px(getActivity(), 130);
            } else if (request.size() <= 4) {
                layoutParams.height = DisplayUtils.dp2px(getActivity(), 200);
            } else {
                layoutParams.height = DisplayUtils.dp2px(getActivity(), 300);
            }
            listView.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sizes on rotation using the same request list, since the data is not rebuilt.
        settingHeight();
    }

    private void initData() {
        if (permissions == null) {
            permissions = new ArrayList<>();
        }
        try {
            // Any failure, such as a missing asset or bad JSON, is caught and logged. Grouping
            // then continues with whatever permissions already holds, which may be empty.
            JSONArray array = new JSONArray(AssetsUtils.getFile(getActivity(), "yhsdk/config/permission_config.json"));
            for (int i = 0; i < array.length(); i++) {
                if (Build.VERSION.SDK_INT >= 29 && "android.permission.READ_PHONE_STATE".equals(array.get(i).toString())) {
                    showLog("PermissionManager Device Api >= 29, Do not apply READ_PHONE_STATE");
                } else if (Build.VERSION.SDK_INT >= 30 && getActivity().getApplicationInfo().targetSdkVersion >= 30
                        && "android.permission.WRITE_EXTERNAL_STORAGE".equals(array.get(i).toString())) {
                    showLog("PermissionManager Device Api >= 30, Do not apply WRITE_EXTERNAL_STORAGE");
                } else if (!permissions.contains(array.get(i).toString())) {
                    permissions.add(array.get(i).toString());
                }
            }
        } catch (Throwable e) {
            showLog("get assets permission error " + e.getMessage());
            e.printStackTrace();
        }

        Set<String> groups = new HashSet<>();
        for (String permission : permissions) {
            // The same API-level filters run again here because names from setData never passed
            // through the asset loop above.
            if (Build.VERSION.SDK_INT >= 29 && "android.permission.READ_PHONE_STATE".equals(permission)) {
                continue;
            }
            if (Build.VERSION.SDK_INT >= 30 && getActivity().getApplicationInfo().targetSdkVersion >= 30 && "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
                continue;
            }
            // Granted permissions are dropped, so a group appears only if at least one of its
            // members is missing.
            if (BnFunctionVsAdapter.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // The set merges members of one group. For example, missing READ_CALENDAR and
            // WRITE_CALENDAR give a single CALENDAR entry. Hash order means the displayed order
            // does not follow the config order.
            groups.add(switchGroup(permission));
        }
        if (!groups.isEmpty()) {
            showLog("the group is not null");
            request = new ArrayList<>(groups);
        }
    }

    /**
     * Notifies the listener before closing, and closes even when no listener is set.
     */
    private void next() {
        if (onNextListener != null) {
            onNextListener.onNext();
        }
        onClose();
    }

    private void initKeycodeBack() {
        // If no dialog exists yet, no key listener is installed and back keeps its default
        // behaviour.
        if (getDialog() != null) {
            // Consume the back key so the dialog cannot be dismissed with it
            getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
        }
    }

    /**
     * Maps a permission name to a group label, so CALL_PHONE becomes PHONE. A name not listed is
     * returned unchanged and is shown as its own entry.
     */
    private String switchGroup(String permission) {
        switch (permission) {
            case "android.permission.READ_CALENDAR":
            case "android.permission.WRITE_CALENDAR":
                return "CALENDAR";

            case "android.permission.CAMERA":
                return "CAMERA";

            case "android.permission.READ_CONTACTS":
            case "android.permission.WRITE_CONTACTS":
            case "android.permission.GET_ACCOUNTS":
                return "CONTACTS";

            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                return "LOCATION";

            case "android.permission.RECORD_AUDIO":
                return "MICROPHONE";

            case "android.permission.READ_PHONE_STATE":
            case "android.permission.CALL_PHONE":
            case "android.permission.READ_CALL_LOG":
            case "android.permission.WRITE_CALL_LOG":
            case "android.permission.ADD_VOICEMAIL":
            case "android.permission.USE_SIP":
            case "android.permission.PROCESS_OUTGOING_CALLS":
                return "PHONE";

            case "android.permission.BODY_SENSORS":
                return "SENSORS";

            case "android.permission.SEND_SMS":
            case "android.permission.RECEIVE_SMS":
            case "android.permission.READ_SMS":
            case "android.permission.RECEIVE_WAP_PUSH":
            case "android.permission.RECEIVE_MMS":
                return "SMS";

            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                return "STORAGE";

            default:
                showLog("the permission no group");
                return permission;
        }
    }

    /**
     * The list is kept by reference rather than copied. It must be set before init to affect the
     * request list.
     */
    public void setData(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Read only when next runs, so it can be set at any time before the user taps the button or
     * the empty case triggers.
     */
    public void setOnNextListener(OnNextListener onNextListener) {
        this.onNextListener = onNextListener;
    }
}
