// Stand-in for the navigation engine's Country (passed to guidance callbacks; read only through toString).
package com.elrorio.cpik.guidance;

public class Country {
    Country() {
    }
}
