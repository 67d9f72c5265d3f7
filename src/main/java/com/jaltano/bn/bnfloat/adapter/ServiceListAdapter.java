/*
 * Builds the list for a customer-service panel by copying only complete service entries from the
 * supplied list into the inherited datalist field, and creates one ServiceViewHolder per row from
 * the bnItemFloatCusser layout. Filtering runs once, in the public constructor, after the
 * superclass has been given the raw list, so the inherited datalist ends up holding the filtered
 * copy. Entries are kept by type: type "1" needs name, value and link; types "2" and "3" need name
 * and value; any other non-empty type needs only a name. Null entries and entries with an empty
 * type are dropped.
 */
package com.jaltano.bn.bnfloat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListAdapter;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

public final class ServiceListAdapter extends BnListAdapter {

    private ServiceListAdapter(Context context) {
        super(context);
    }

    /**
     * Unlike the public constructor, this one applies no filtering to the list it passes on.
     */
    private ServiceListAdapter(Context context, List<AccountInfoEntity.ServiceInfo> datalist) {
        super(context, datalist);
    }

    /**
     * The raw list goes to the superclass first, then datalist is replaced with a new ArrayList,
     * so a null or empty input leaves an empty list rather than null. Because the parameter is a
     * raw List, each element is cast to ServiceInfo.
     */
    public ServiceListAdapter(Context context, List datalist, ViewGroup group) {
        super(context, datalist, group);
        this.datalist = new ArrayList<AccountInfoEntity.ServiceInfo>();
        if (datalist != null && datalist.size() > 0) {
            for (int i = 0; i < datalist.size(); i++) {
                if (datalist.get(i) == null) {
                    continue;
                }
                AccountInfoEntity.ServiceInfo info;
                // An empty type skips the entry before any type test. Example: {type "1", name
                // "A", value "123", link ""} is dropped because link is empty, while {type "2",
                // name "A", value "123"} is kept.
                if (TextUtils.isEmpty(((AccountInfoEntity.ServiceInfo) datalist.get(i)).type)) {
                    continue;
                }
                info = (AccountInfoEntity.ServiceInfo) datalist.get(i);
                if ("1".equals(info.type)) {
                    if (!TextUtils.isEmpty(info.name)
                            && !TextUtils.isEmpty(info.value) && !TextUtils.isEmpty(info.link)) {
                        this.datalist.add(info);
                    }
                } else if ("2".equals(((AccountInfoEntity.ServiceInfo) datalist.get(i)).type)) {
                    if (!TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.value)) {
                        this.datalist.add(info);
                    }
                } else if ("3".equals(((AccountInfoEntity.ServiceInfo) datalist.get(i)).type)) {
                    if (!TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.value)) {
                        this.datalist.add(info);
                    }
                } else if (!TextUtils.isEmpty(info.name)) {
                    this.datalist.add(info);
                }
            }
        }

        BnLog.d("FloatCusserListAdapter", "after filter , the cusser data is:" + this.datalist.size());
    }

    // 按类型过滤掉信息不全的客服信息
    private void filterServices(List<AccountInfoEntity.ServiceInfo> datalist) {
        // Replaces datalist with a fresh list, so earlier entries are discarded rather than
        // merged; the rules are the same as in the public constructor.
        this.datalist = new ArrayList<AccountInfoEntity.ServiceInfo>();
        if (datalist != null && datalist.size() > 0) {
            for (int i = 0; i < datalist.size(); i++) {
                if (datalist.get(i) == null) {
                    continue;
                }
                AccountInfoEntity.ServiceInfo info;
                if (TextUtils.isEmpty(datalist.get(i).type)) {
                    continue;
                }
                info = datalist.get(i);
                if ("1".equals(info.type)) {
                    if (!TextUtils.isEmpty(info.name)
                            && !TextUtils.isEmpty(info.value) && !TextUtils.isEmpty(info.link)) {
                        this.datalist.add(info);
                    }
                } else if ("2".equals(datalist.get(i).type)) {
                    if (!TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.value)) {
                        this.datalist.add(info);
                    }
                } else if ("3".equals(datalist.get(i).type)) {
                    if (!TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.value)) {
                        this.datalist.add(info);
                    }
                } else if (!TextUtils.isEmpty(info.name)) {
                    this.datalist.add(info);
                }
            }
        }

        BnLog.d("FloatCusserListAdapter", "after filter , the cusser data is:" + this.datalist.size());
    }

    /**
     * Builds each row holder from the layout ID that UIManager resolves for bnItemFloatCusser,
     * using the parent group given to the constructor.
     */
    @Override
    protected final BnListViewHolder onCreateViewHolder() {
        return new ServiceViewHolder(context, UIManager.getLayout(context, BnR.LayoutRes.bnItemFloatCusser), group);
    }

    private ServiceViewHolder createViewHolder() {
        return new ServiceViewHolder(context, UIManager.getLayout(context, BnR.LayoutRes.bnItemFloatCusser), group);
    }
}
