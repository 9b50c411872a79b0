package com.ads;

/** Stand-in for the remote-config service's settings (see RemoteConfig); the app sets none. */
public class RemoteConfigSettings {

    public static class Builder {
        public RemoteConfigSettings build() {
            return new RemoteConfigSettings();
        }
    }
}
