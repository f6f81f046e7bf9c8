// Stand-in for Google Play services' gcm PeriodicTask (play-services-gcm is not served): only the members the app calls.
// The flex, persistence, network and charging settings are taken and not kept: nothing here runs a task on its own.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    private final long period;

    private PeriodicTask(Builder builder) {
        super(builder.tag, builder.updateCurrent);
        this.period = builder.period;
    }

    /** Seconds. */
    public long getPeriod() {
        return period;
    }

    public static class Builder {
        private String serviceName;
        private String tag;
        private long period = -1;
        private boolean updateCurrent;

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
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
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
