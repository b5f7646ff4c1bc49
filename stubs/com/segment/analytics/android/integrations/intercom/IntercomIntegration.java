// Stands in for Segment's Intercom destination (analytics-integration-intercom); Intercom is an
// outside service, so the destination Segment creates from this factory does nothing.
package com.segment.analytics.android.integrations.intercom;

import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.Integration;

public final class IntercomIntegration {
    public static final Integration.Factory FACTORY = new Integration.Factory() {
        @Override
        public Integration<?> create(ValueMap settings, Analytics analytics) {
            return new Integration<Void>() { };
        }

        @Override
        public String key() {
            return "Intercom";
        }
    };

    private IntercomIntegration() {
    }
}
