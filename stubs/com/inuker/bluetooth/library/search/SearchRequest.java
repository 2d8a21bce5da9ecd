/* Small replacement of the BluetoothKit library (not served): only the members this app calls.
 * Its devices are the stand-in boards of standin.StandInBoard. */
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    /** How long a whole search runs: the LE rounds one after another. */
    public int duration;

    public static class Builder {
        private final SearchRequest request = new SearchRequest();

        public Builder searchBluetoothLeDevice(int duration, int times) {
            request.duration += duration * times;
            return this;
        }

        public SearchRequest build() {
            return request;
        }
    }
}
