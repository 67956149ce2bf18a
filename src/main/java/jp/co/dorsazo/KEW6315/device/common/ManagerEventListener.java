/*
 * Callbacks that take a Device, returning a boolean, and a finishing BTManager.
 */
package jp.co.dorsazo.KEW6315.device.common;

public interface ManagerEventListener {
    boolean DeviceReceive(Device tgt);

    void Finish(BTManager mng);
}
