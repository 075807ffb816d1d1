// Stand-in for the navigation engine's FeatureStatus.
package com.elrorio.cpik.licensing;

public enum FeatureStatus {
    NOT_LICENSED;

    public static FeatureStatus getFeatureStatus(EFeatureStatus status) {
        return NOT_LICENSED;
    }
}
