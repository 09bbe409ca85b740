// Stand-in for the Huawei ads SDK: what a splash ad request asks for.
package com.huawei.openalliance.ad.beans.parameter;

import java.util.List;

public class AdSlotParam {
    private final List<String> adIds;

    private AdSlotParam(List<String> adIds) {
        this.adIds = adIds;
    }

    public List<String> getAdIds() {
        return adIds;
    }

    public static class Builder {
        private List<String> adIds;

        public Builder setAdIds(List<String> adIds) {
            this.adIds = adIds;
            return this;
        }

        /**
         * This and the next two setters drop their value, unlike the SDK's builder.
         */
        public Builder setTest(boolean test) {
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlotParam build() {
            return new AdSlotParam(adIds);
        }
    }
}
