// Stand-in for Google Play services' location API (play-services-location, which needs Google Play services on the phone): Geofence.
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    String getRequestId();

    /** A circular region around a centre, watched for the transitions it names. */
    final class Circle implements Geofence {
        final String requestId;
        final int transitionTypes;
        final double latitude;
        final double longitude;
        final float radius;

        Circle(String requestId, int transitionTypes, double latitude, double longitude, float radius) {
            this.requestId = requestId;
            this.transitionTypes = transitionTypes;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }

        @Override
        public String getRequestId() {
            return requestId;
        }

        @Override
        public String toString() {
            return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + "]";
        }
    }

    final class Builder {
        private String mRequestId;
        private int mTransitionTypes;
        private double mLatitude;
        private double mLongitude;
        private float mRadius = -1f;

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        /** Geofences are kept until removed, as never-expiring ones (-1) are. */
        public Builder setExpirationDuration(long durationMillis) {
            // The duration is ignored in this stub, while Play services removes a geofence by
            // itself once a positive duration has run out.
            return this;
        }

        public Geofence build() {
            if (mRequestId == null || mTransitionTypes == 0 || mRadius <= 0) {
                throw new IllegalArgumentException("Request id, transition types and a circular region are required");
            }
            return new Circle(mRequestId, mTransitionTypes, mLatitude, mLongitude, mRadius);
        }
    }
}
