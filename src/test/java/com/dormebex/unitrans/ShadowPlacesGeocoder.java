/*
 * Tests get a canned reverse geocoding result that ignores latitude, longitude and maxResults, so
 * code that reads address lines sees fixed text.
 */
package com.dormebex.unitrans;

import android.location.Address;
import android.location.Geocoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's reverse geocoder, answering every point with one three-line address. */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Lines fill indices 0 to 2 in order, and the returned list holds this one address even
        // when maxResults is 0.
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Main Square 1");
        address.setAddressLine(1, "Riverton");
        address.setAddressLine(2, "6720");
        return Arrays.asList(address);
    }
}
