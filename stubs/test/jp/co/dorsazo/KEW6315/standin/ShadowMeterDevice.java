/*
 * Stand-in for the host's Bluetooth link (a Robolectric shadow of BluetoothDevice): each RFCOMM
 * socket the app creates goes to the stand-in meter in `meter`.
 */
package jp.co.dorsazo.KEW6315.standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowMeterDevice extends ShadowBluetoothDevice {
    public static StandInMeter meter;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
        meter.serve(socket);
        return socket;
    }
}
