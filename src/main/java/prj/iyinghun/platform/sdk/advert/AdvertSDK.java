/*
 * Passes register reports made under this package on to the SDK's own AdvertSDK instance.
 */
package prj.iyinghun.platform.sdk.advert;

import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;

/**
 * Advert reports under the fx package name; handed on to the SDK's AdvertSDK.
 */
public class AdvertSDK {

    private static final AdvertSDK instance = new AdvertSDK();

    public static AdvertSDK getInstance() {
        return instance;
    }

    public void signUp(AdvertEntity entity) {
        // The entity is accepted there because it extends the SDK's advert entity.
        com.jaltano.sdk.advert.AdvertSDK.getInstance().signUp(entity);
    }
}
