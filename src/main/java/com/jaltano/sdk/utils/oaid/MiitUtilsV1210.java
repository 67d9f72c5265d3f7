/*
 * Singleton that adds nothing to MiitApi. Its init is the inherited no-op, so no callback is
 * stored or sent and the getters return empty strings.
 */
package com.jaltano.sdk.utils.oaid;

public class MiitUtilsV1210 extends MiitApi {
    private static volatile MiitUtilsV1210 instance;

    public static MiitUtilsV1210 getInstance() {
        if (instance == null) {
            synchronized (MiitUtilsV1210.class) {
                if (instance == null) {
                    instance = new MiitUtilsV1210();
                }
            }
        }
        return instance;
    }

}
