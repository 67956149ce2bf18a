package jp.co.dorsazo.KEW6315.device.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import jp.co.dorsazo.KEW6315.device.common.BTManager;
import jp.co.dorsazo.KEW6315.device.common.ManagerEventListener;
import jp.co.dorsazo.KEW6315.repository.Repository;

/**
 * Classic Bluetooth discovery: each device found goes to the listener as a BTSppDevice, and the
 * end of discovery as Finish.
 */
public class BTClassicManager extends BroadcastReceiver implements BTManager {
    private final BluetoothAdapter adapter_ = BluetoothAdapter.getDefaultAdapter();
    private final Repository repo_;
    private final Handler hdr_;
    private final ManagerEventListener lsn_;
    private boolean registered_ = false;

    public BTClassicManager(Repository repo, Handler hdr, ManagerEventListener lsn) {
        repo_ = repo;
        hdr_ = hdr;
        lsn_ = lsn;
    }

    @Override
    public int Type() {
        return BluetoothDevice.DEVICE_TYPE_CLASSIC;
    }

    @Override
    public boolean isDiscovering() {
        return adapter_.isDiscovering();
    }

    @Override
    public boolean detect(Context context) {
        if (!registered_) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(this, filter);
            registered_ = true;
        }
        return adapter_.startDiscovery();
    }

    /**
     * Cancels discovery and unregisters the receiver; detect registers it again.
     */
    @Override
    public boolean cancel(Context context) {
        if (registered_) {
            context.unregisterReceiver(this);
            registered_ = false;
        }
        return adapter_.cancelDiscovery();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
            BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            lsn_.DeviceReceive(new BTSppDevice(repo_, dev, hdr_));
        } else {
            lsn_.Finish(this);
        }
    }
}
