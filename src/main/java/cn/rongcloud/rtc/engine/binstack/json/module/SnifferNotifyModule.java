/*
 * Plain data holder for six string settings named IP, Port, Interval, Count, PayloadSize and
 * Protocal. Each one is exposed both as a public field and through a matching getter and setter,
 * so either route reads and writes the same value.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

public class SnifferNotifyModule {
    public String IP, Port, Interval, Count, PayloadSize, Protocal;
    public SnifferNotifyModule(){}
    /**
     * Arguments are stored in declaration order as given, with no parsing or validation. The
     * no-argument constructor leaves every field null.
     */
    public SnifferNotifyModule(String Ip, String Port, String Interval, String Count, String PayloadSize, String Protocal) {
        this.IP = Ip;
        this.Port = Port;
        this.Interval = Interval;
        this.Count = Count;
        this.PayloadSize = PayloadSize;
        this.Protocal = Protocal;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getPort() {
        return Port;
    }

    public void setPort(String port) {
        Port = port;
    }

    public String getInterval() {
        return Interval;
    }

    public void setInterval(String interval) {
        Interval = interval;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getPayloadSize() {
        return PayloadSize;
    }

    public void setPayloadSize(String payloadSize) {
        PayloadSize = payloadSize;
    }

    public String getProtocal() {
        return Protocal;
    }

    public void setProtocal(String protocal) {
        Protocal = protocal;
    }
}
