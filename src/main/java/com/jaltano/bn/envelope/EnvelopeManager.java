/*
 * Forwards role data to the server for level-based red packs, but only while EnvelopeModel reports
 * red packs as open. The map is copied before it goes to UserInfoModel.report with both role-info
 * endpoints, so later changes the caller makes to its own map do not alter what is reported.
 */
package com.jaltano.bn.envelope;

import android.content.Context;

import com.jaltano.bn.bnfloat.envelope.EnvelopeModel;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;

/**
 * 红包：角色数据变化时上报角色等级 (/cash/reportLevel)，供服务器发放等级红包
 */
public final class EnvelopeManager {

    private static final EnvelopeManager instance = new EnvelopeManager();

    public static EnvelopeManager getInstance() {
        return instance;
    }

    private EnvelopeManager() {
    }

    /**
     * @param roleInfo 角色数据（uid、rid、rn、rl、sid、sn 等），原样上报
     */
    public final void updateRoleInfo(Context context, HashMap<String, Object> roleInfo) {
        // With red packs off or a null map, nothing is reported or logged.
        if (!EnvelopeModel.getInstance().isRedpackOpen() || roleInfo == null) {
            return;
        }
        BnLog.d("EnvelopeManager", "update role info: " + roleInfo);
        new UserInfoModel().report(BnConstant.UPLOAD_ROLE_INFO, BnConstant.UPLOAD_ROLE_INFO2, new HashMap<>(roleInfo));
    }
}
