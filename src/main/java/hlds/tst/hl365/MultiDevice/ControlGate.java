/*
 * Holds a gate's id, IP address, name and key, set once in the constructor with no accessors.
 */
package hlds.tst.hl365.MultiDevice;

public class ControlGate {
    private int id;
    private String gate_ip;
    private String gate_name;
    private String key;
    public ControlGate(int id, String ip, String name, String skey) {
        this.id = id;
        gate_ip = ip;
        gate_name = name;
        key = skey;
    }
}
