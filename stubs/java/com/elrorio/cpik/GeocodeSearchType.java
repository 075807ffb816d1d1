// Stand-in for the navigation engine's GeocodeSearchType.
package com.elrorio.cpik;

public enum GeocodeSearchType {
    BEST_MATCH
}
