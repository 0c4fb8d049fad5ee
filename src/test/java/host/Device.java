package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;

import kr.co.belmeto.MemorizeGame.R;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import rankserver.RankServer;

/**
 * What a device gives the app under Robolectric: its raw sounds for MediaPlayer, the phone's
 * network country, and the ranking server, here its stand-in behind the JVM's proxy setting.
 */
public final class Device {

	private static RankServer server;

	private Device() {
	}

	/** Tells Robolectric's MediaPlayer of the app's raw sounds, so that MediaPlayer.create plays them. */
	public static void sounds() {
		for (int id : new int[] { R.raw.pass, R.raw.ok, R.raw.ng, R.raw.select })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ RuntimeEnvironment.getApplication().getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/** A fresh, empty ranking server stand-in, with the JVM's proxy pointed at it. */
	public static synchronized RankServer server() throws IOException {
		if (server != null)
			server.stop();
		server = new RankServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		return server;
	}

	public static void country(String iso) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
	}
}
