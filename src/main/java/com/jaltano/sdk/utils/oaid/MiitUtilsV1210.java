package com.jaltano.sdk.utils.oaid;

/**
 * Nothing is overridden, so init is the empty base method. The callback never fires and every id
 * stays "".
 */
public class MiitUtilsV1210 extends MiitApi {
    private static volatile MiitUtilsV1210 bnMiitHelper;

    public static MiitUtilsV1210 getInstance() {
        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1210.class) {
                if (bnMiitHelper == null) {
                    bnMiitHelper = new MiitUtilsV1210();
                }
            }
        }
        return bnMiitHelper;
    }

}
