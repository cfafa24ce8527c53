package net.zalnemex.iems.malfunction.control;

/**
 * @Title: MalFunctionFactory
 * @Package net.zalnemex.iems.malfunction.control
 * @Description: 工厂模式 故障列表
 */
public class MalFunctionFactory {
    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static IMalFunctionControl getDataOfMsgList() {
        return new MalFunctionControl();
    }
}
