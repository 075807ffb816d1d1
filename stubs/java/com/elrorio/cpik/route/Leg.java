// Stand-in for the navigation engine's Leg: one leg of a calculated route.
package com.elrorio.cpik.route;

import java.util.Date;

public class Leg {
    private final Date m_eta;

    Leg(Date eta) {
        m_eta = eta;
    }

    public Date getETA() {
        return m_eta;
    }
}
