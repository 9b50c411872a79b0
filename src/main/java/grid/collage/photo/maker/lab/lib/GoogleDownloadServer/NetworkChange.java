/*
 * Listens for connectivity broadcasts. Each delivery reads the active network and writes wifi and
 * mobile flags into static fields of Downloader, ResourceDownloader and AppState. Both flags are
 * false when the connectivity service or the active network is missing or not connected.
 */
package grid.collage.photo.maker.lab.lib.GoogleDownloadServer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ads.Downloader;
import com.ads.ResourceDownloader;

/**
 * Connectivity receiver: on each change it sets the downloaders' wifi and mobile flags from the
 * active network.
 */
public class NetworkChange extends BroadcastReceiver {
    private static final NetworkChange instance = new NetworkChange();

    public static NetworkChange getInstance() {
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        boolean wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        boolean mobile = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
        // The chained assignment gives both downloaders identical values. Any other network type,
        // such as ethernet, leaves both flags false.
        Downloader.wifiConnected = ResourceDownloader.wifiConnected = wifi;
        Downloader.mobileConnected = ResourceDownloader.mobileConnected = mobile;
        // hasNetwork takes the wifi flag and isOnline the mobile flag, exactly as computed above.
        com.ads.AppState.hasNetwork = wifi;
        com.ads.AppState.isOnline = mobile;
    }
}
