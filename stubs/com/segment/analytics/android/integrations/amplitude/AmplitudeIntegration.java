// Stands in for Segment's Amplitude destination (analytics-integration-amplitude); Amplitude is an
// outside service, so the destination Segment creates from this factory does nothing.
package com.segment.analytics.android.integrations.amplitude;

import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.Integration;

public final class AmplitudeIntegration {
    public static final Integration.Factory FACTORY = new Integration.Factory() {
        @Override
        public Integration<?> create(ValueMap settings, Analytics analytics) {
            return new Integration<Void>() { };
        }

        @Override
        public String key() {
            return "Amplitude";
        }
    };

    private AmplitudeIntegration() {
    }
}
