// Stand-in for MobTech's SMSSDK (cn.smssdk): the receiver of SMS events.
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
