/*
 * Builds the channel delegate around a BN_YingHunSDK. instantialize wraps it in ChannelAPIImp,
 * whose base constructor stores that same object in the ChannelAPI static fields for app status
 * and both update kinds. iPermission is not assigned here.
 */
package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.ibn.BN_YingHunSDK;

public class Bn_Instantializer {

    public static ChannelAPI instantialize() {
        return new ChannelAPIImp(new BN_YingHunSDK());
    }

    public static class ChannelAPIImp extends SingleSDKInstantializer<BN_YingHunSDK> {
        public ChannelAPIImp(BN_YingHunSDK api) {
            super(api);
        }
    }

    public static abstract class SingleSDKInstantializer<T extends ChannelAPI> extends ChannelAPI {
        protected T mChannelImp;

        public SingleSDKInstantializer(T api) {
            mChannelImp = api;
            iAppStatus = mChannelImp;
            iUpdate = mChannelImp;
            iYH_Update = mChannelImp;
        }
    }

}
