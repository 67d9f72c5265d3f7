/*
 * Creates the view holders for a list whose items are permission-name strings. Each constructor
 * passes its arguments straight to the superclass, so the only logic here is choosing between two
 * holder layouts by the SDK UI type.
 */
package prj.iyinghun.platform.sdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListAdapter;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

public class PermissionTipsListAdapter extends BnListAdapter<String, PermissionTipsListViewHolder> {

    public PermissionTipsListAdapter(Context context) {
        super(context);
    }

    public PermissionTipsListAdapter(Context context, List<String> data) {
        super(context, data);
    }

    public PermissionTipsListAdapter(Context context, List<String> data, ViewGroup group) {
        super(context, data, group);
    }

    @Override
    protected PermissionTipsListViewHolder onCreateViewHolder() {
        // Only the exact string "4" picks the alternate layout. Any other value, null included,
        // gets the default layout, because equals is called on the literal.
        if("4".equals(UIManager.getSdkUiType())){
            return new PermissionTipsListViewHolder(context, UIManager.getLayout(context,  BnR.LayoutRes.bnVhPermissionTips4),group);
        }else{
            return new PermissionTipsListViewHolder(context, UIManager.getLayout(context,  BnR.LayoutRes.bnVhPermissionTips),group);
        }
    }
}
