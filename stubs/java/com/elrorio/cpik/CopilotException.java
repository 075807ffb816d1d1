// Stand-in for the navigation engine's CopilotException.
package com.elrorio.cpik;

public class CopilotException extends RuntimeException {
    public CopilotException(String message) {
        super(message);
    }
}
