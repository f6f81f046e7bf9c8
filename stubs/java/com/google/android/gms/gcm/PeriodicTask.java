// Stand-in for Google Play services' gcm PeriodicTask (play-services-gcm is not served): only the members the app calls.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    private final long period;
    private final long flex;

    private PeriodicTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.updateCurrent, builder.persisted, builder.requiredNetwork,
                builder.requiresCharging);
        this.period = builder.period;
        this.flex = builder.flex;
    }

    /** Seconds. */
    public long getPeriod() {
        return period;
    }

    /** Seconds. */
    public long getFlex() {
        return flex;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private long period = -1;
        private long flex = -1;
        private boolean updateCurrent;
        private boolean persisted;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean requiresCharging;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            this.period = periodInSeconds;
            return this;
        }

        public Builder setFlex(long flexInSeconds) {
            this.flex = flexInSeconds;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public PeriodicTask build() {
            if (serviceName == null || tag == null || period <= 0) {
                throw new IllegalArgumentException("service, tag and period must be set");
            }
            return new PeriodicTask(this);
        }
    }
}
