// Stand-in for the navigation engine's StopList.
package com.elrorio.cpik;

import java.util.ArrayList;

public class StopList extends ArrayList<Stop> {
    public StopList() {
    }
}
