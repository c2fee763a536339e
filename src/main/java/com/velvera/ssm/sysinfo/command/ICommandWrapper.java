package com.velvera.ssm.sysinfo.command;

import com.velvera.ssm.sysinfo.command.impl.CatBlockModelCmd;
import com.velvera.ssm.sysinfo.command.impl.CatBlockScsiLevelCmd;
import com.velvera.ssm.sysinfo.command.impl.CatBlockVendorCmd;
import com.velvera.ssm.sysinfo.command.impl.CompositeCommandWithColon;
import com.velvera.ssm.sysinfo.command.impl.HddControllerCmd;
import com.velvera.ssm.sysinfo.command.impl.HddIdeControllerCmd;
import com.velvera.ssm.sysinfo.command.impl.HddSerialNoCmd;
import com.velvera.ssm.sysinfo.command.impl.HdparmModelCmd;

/**
 * One shared instance is created eagerly. Every gen method constructs a new command object on each
 * call and caches nothing, so two calls never return the same object.
 */
public class ICommandWrapper {

    private static ICommandWrapper instance = new ICommandWrapper();

    public static ICommandWrapper get() {
        return instance;
    }

    public CompositeCommandWithColon genCompositeCommandWithColon() {
        return new CompositeCommandWithColon();
    }

    public HdparmModelCmd genHdparmModelCmd() {
        return new HdparmModelCmd();
    }

    public HddSerialNoCmd genHddSerialNoCmd() {
        return new HddSerialNoCmd();
    }

    public HddIdeControllerCmd genHddIdeControllerCmd() {
        return new HddIdeControllerCmd();
    }

    public CatBlockModelCmd genCatBlockModelCmd() {
        return new CatBlockModelCmd();
    }

    public CatBlockVendorCmd genCatBlockVendorCmd() {
        return new CatBlockVendorCmd();
    }

    public CatBlockScsiLevelCmd genCatBlockScsiLevelCmd() {
        return new CatBlockScsiLevelCmd();
    }

    public HddControllerCmd genHddControllerCmd() {
        return new HddControllerCmd();
    }
}
