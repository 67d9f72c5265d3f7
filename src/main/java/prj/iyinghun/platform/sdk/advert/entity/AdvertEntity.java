/*
 * An instance initializer gives each new object its own Register, so register starts non-null.
 */
package prj.iyinghun.platform.sdk.advert.entity;

/**
 * The SDK's advert entity under the fx package name, with the register part ready to fill.
 */
public class AdvertEntity extends com.jaltano.sdk.advert.entity.AdvertEntity {
    {
        register = new Register();
    }
}
