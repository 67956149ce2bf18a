package jp.co.dorsazo.KEW6315.device;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import jp.co.dorsazo.KEW6315.CheckPermission;
import jp.co.dorsazo.KEW6315.device.bt.BTClassicManager;
import jp.co.dorsazo.KEW6315.device.common.BTManager;
import jp.co.dorsazo.KEW6315.device.common.Device;
import jp.co.dorsazo.KEW6315.device.common.ManagerEventListener;
import jp.co.dorsazo.KEW6315.repository.Repository;

/**
 * Finds the meter, links to it, and finds it again whenever the link stops, until cancel() or
 * dispose().
 */
public class DeviceManager implements ManagerEventListener {
    private final Activity act_;
    private final Handler hdr_;
    private final BTManager bt_;
    private Device dev_;
    private boolean isCancel_ = false;

    public DeviceManager(Activity act, Repository repo) {
        act_ = act;
        hdr_ = new Handler(Looper.getMainLooper(), msg -> {
            if (Device.MSG_STOPED == msg.what) {
                stoped((Device) msg.obj);
            }
            return true;
        });
        bt_ = new BTClassicManager(repo, hdr_, this);
        detect();
    }

    /**
     * Starts detection when the permissions are held. The first missing one has just been
     * requested: Android takes one request at a time.
     */
    private void detect() {
        if (isCancel_) {
            return;
        }
        String perms[] = (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT)
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String p : perms) {
            if (CheckPermission.PermissionResult.GRANTED != CheckPermission.isPermission(act_, p)) {
                return;
            }
        }
        bt_.detect(act_);
    }

    /**
     * The user's answer to a permission request: detection starts on a grant.
     */
    public void onRequestPermissionsResult(int grantResults[]) {
        boolean granted = (0 < grantResults.length);
        for (int r : grantResults) {
            granted &= (PackageManager.PERMISSION_GRANTED == r);
        }
        if (granted) {
            detect();
        }
    }

    @Override
    public boolean DeviceReceive(Device tgt) {
        String name = tgt.getDeviceName();
        if ((null != dev_) || (null == name) || !name.contains("KEW")) {
            return false;
        }
        bt_.cancel(act_);
        if (!tgt.open()) {
            detect();
            return false;
        }
        dev_ = tgt;
        dev_.start();
        return true;
    }

    @Override
    public void Finish(BTManager mng) {
        if (null == dev_) {
            detect();
        }
    }

    private void stoped(Device tgt) {
        tgt.close();
        if (tgt == dev_) {
            dev_ = null;
        }
        detect();
    }

    public void cancel() {
        isCancel_ = true;
        bt_.cancel(act_);
        if (null != dev_) {
            dev_.stop();
        }
    }

    public void dispose() {
        cancel();
        if (null != dev_) {
            dev_.close();
        }
    }
}
