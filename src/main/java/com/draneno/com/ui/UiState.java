/*
 * Immutable snapshot of connectivity and store-update flags, compared by value. copy builds a new
 * state that replaces only the two update flags, unless the mask keeps the old ones.
 */
package com.draneno.com.ui;

public final class UiState {
    public final boolean isInternetConnect;
    public final boolean isConnectedToVpn;
    public final boolean hasBazaarUpdate;
    public final boolean hasGooglePlayUpdate;

    public UiState(boolean isInternetConnect, boolean isConnectedToVpn, boolean hasBazaarUpdate,
            boolean hasGooglePlayUpdate) {
        this.isInternetConnect = isInternetConnect;
        this.isConnectedToVpn = isConnectedToVpn;
        this.hasBazaarUpdate = hasBazaarUpdate;
        this.hasGooglePlayUpdate = hasGooglePlayUpdate;
    }

    // Copies the state; mask bit 4 keeps the old hasBazaarUpdate, bit 8 the old hasGooglePlayUpdate.
    public static UiState copy(UiState state, boolean hasBazaarUpdate, boolean hasGooglePlayUpdate, int mask) {
        // Example: mask 12 keeps both old flags, and mask 4 keeps the old Bazaar flag but takes
        // the new Google Play argument. Mask 0 takes both arguments.
        boolean bazaar = (mask & 4) != 0 ? state.hasBazaarUpdate : hasBazaarUpdate;
        boolean googlePlay = (mask & 8) != 0 ? state.hasGooglePlayUpdate : hasGooglePlayUpdate;
        // Connectivity flags are always carried over unchanged.
        return new UiState(state.isInternetConnect, state.isConnectedToVpn, bazaar, googlePlay);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UiState)) {
            return false;
        }
        UiState other = (UiState) o;
        if (isInternetConnect != other.isInternetConnect) {
            return false;
        }
        if (isConnectedToVpn != other.isConnectedToVpn) {
            return false;
        }
        if (hasBazaarUpdate != other.hasBazaarUpdate) {
            return false;
        }
        return hasGooglePlayUpdate == other.hasGooglePlayUpdate;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false. Each field folds in as its hash
        // plus result, times 31, so the same four fields that equals compares feed the hash in
        // declaration order.
        int result = Boolean.hashCode(isInternetConnect) * 31;
        result = (Boolean.hashCode(isConnectedToVpn) + result) * 31;
        result = (Boolean.hashCode(hasBazaarUpdate) + result) * 31;
        return Boolean.hashCode(hasGooglePlayUpdate) + result;
    }

    @Override
    public final String toString() {
        return "UiState(isInternetConnect=" + isInternetConnect + ", isConnectedToVpn=" + isConnectedToVpn
                + ", hasBazaarUpdate=" + hasBazaarUpdate + ", hasGooglePlayUpdate=" + hasGooglePlayUpdate + ")";
    }
}
