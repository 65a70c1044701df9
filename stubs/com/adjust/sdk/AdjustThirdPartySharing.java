package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Adjust's third-party sharing consent: the switch and its granular options. */
public class AdjustThirdPartySharing {
    private final Boolean isEnabled;
    private final List<String> granularOptions = new ArrayList<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.add(partnerName + "." + key + "=" + value);
    }

    @Override
    public String toString() {
        return isEnabled + " " + granularOptions;
    }
}
