package lib.remote.config.store;

/**
 * Stand-in for the remote-config library: the address that its fetch would read the ads config from.
 */
public class RemoteConfig {
    public static String configUrl;
}
