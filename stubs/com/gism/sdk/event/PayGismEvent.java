// Stand-in for the Gism (UC attribution) SDK's pay event builder.
package com.gism.sdk.event;

public final class PayGismEvent {
    private PayGismEvent() {
    }

    public static class Builder extends GismEvent.Builder<Builder> {
        public Builder() {
            super("pay");
        }

        public Builder isPaySuccess(boolean success) {
            return put("isPaySuccess", success);
        }

        public Builder payAmount(float amount) {
            return put("payAmount", amount);
        }

        public Builder contentName(String name) {
            return put("contentName", name);
        }

        public Builder contentID(long id) {
            return put("contentID", id);
        }
    }
}
