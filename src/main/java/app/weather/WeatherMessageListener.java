/*
 * Forwards every bus message to its WeatherRenderer's onMessage; the stored messageWhat is not
 * checked when forwarding.
 */
package app.weather;

import android.os.Message;

import app.lockwallpaper.BusListener;

public final class WeatherMessageListener implements BusListener {
    public final int messageWhat;
    public final WeatherRenderer target;

    public WeatherMessageListener(WeatherRenderer target2, int what) {
        this.messageWhat = what;
        this.target = target2;
    }

    @Override
    public final void onMessage(Message message) {
        this.target.onMessage(message);
    }
}
