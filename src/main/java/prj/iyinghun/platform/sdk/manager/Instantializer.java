/*
 * Builds the channel delegate around an FxChannelSdkAdapter, after setting HandleSdkUtils's SDK
 * type to "fx" before the adapter is constructed.
 */
package prj.iyinghun.platform.sdk.manager;

import com.jaltano.channel.utils.HandleSdkUtils;

public class Instantializer {

    public static ChannelAPI instantialize() {
        HandleSdkUtils.getInstance().setSdkType("fx");
        return new ChannelAPIImp(new FxChannelSdkAdapter());
    }

    public static class ChannelAPIImp extends SingleSDKInstantializer<FxChannelSdkAdapter> {
        public ChannelAPIImp(FxChannelSdkAdapter api) {
            super(api);
        }
    }

    public static abstract class SingleSDKInstantializer<T extends ChannelAPI> extends ChannelAPI {
        protected T mChannelImp;

        /**
         * Constructing any subclass overwrites all four ChannelAPI static delegates with the given
         * object, so ChannelAPI's getters return the most recently constructed adapter.
         */
        public SingleSDKInstantializer(T api) {
            mChannelImp = api;
            iAppStatus = mChannelImp;
            iUpdate = mChannelImp;
            iYH_Update = mChannelImp;
            iPermission = mChannelImp;
        }
    }

}
