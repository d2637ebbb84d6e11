/*
 * Stand-in for EZUIError of the EZVIZ UIKit SDK (com.ezvizuikit.open), a vendor camera SDK that
 * no registry serves: the error a failed play reports.
 */
package com.ezvizuikit.open;

public class EZUIError {
    private final String errorString;

    public EZUIError(String errorString) {
        this.errorString = errorString;
    }

    public String getErrorString() {
        return errorString;
    }
}
