package com.velvera.ssm.agent.plugin.compound;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.agent.ActionRunner;
import com.velvera.ssm.agent.AgentPlatform;
import com.velvera.ssm.model.agent.internal.AgentObjectImp;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.model.plugin.internal.ActionObjectImp;
import com.velvera.ssm.model.plugin.internal.PluginObjectImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.Options;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The compound check asks each component's action with the counts and BIOS log conditions it
 * works out from -cn and -bc.
 */
class CompoundHealthPluginTest {

    /** Stands for the components' plugins: answers CRITICAL with the arguments it got. */
    public static class EchoPlugin implements IPlugin {
        @Override
        public IPluginState execute(IPluginExecutionContext aPEC) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, String.join(" ", aPEC.getCommandLine().getArgs()));
        }

        @Override
        public Options getOptions() {
            return new Options();
        }
    }

    private static IActionObject compound;

    @BeforeAll
    static void agent() {
        IPluginObject echo = new PluginObjectImp("echo", "EchoPlugin", EchoPlugin.class.getName(), "1", false, true);
        IPluginObject plugin = new PluginObjectImp("compound", "CompoundHealthPlugin",
                CompoundHealthPlugin.class.getName(), "1", false, true);
        List<IActionObject> actions = new ArrayList<>();
        compound = new ActionObjectImp("compound_health", plugin,
                List.of("-t", "$ARG1$", "-cn", "$ARG2$", "-bc", "$ARG3$", "-r", "$ARG4$", "-d", "$ARG5$"), null, 0);
        actions.add(compound);
        for (ComponentTypeEnum type : ComponentTypeEnum.values()) {
            actions.add(new ActionObjectImp(type == ComponentTypeEnum.BUILTIN_SENSOR_ALL ? "health_status"
                    : type == ComponentTypeEnum.BUILTIN_SENSOR_BY_TYPE ? "health_type" : type.name().toLowerCase() + "_health",
                    echo, List.of("$ARG1$", "$ARG2$", "$ARG3$"), null, 0));
        }
        AgentPlatform.getDefaultInstance()
                .setAgent(new AgentObjectImp(1, new ArrayList<>(), new ArrayList<>(), List.of(echo, plugin), actions));
    }

    @Test
    void componentsAreAskedWithTheirCountsAndConditions() {
        IPluginState state = ActionRunner.invoke(compound,
                new String[] {"compound_health", "a", "p2,m4,d3", "m2d4", "1", "1"});

        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        // debug mode answers each component's request and result
        assertEquals("Built-in Sensors (health_status): CRITICAL - $ARG1$ $ARG2$ $ARG3$\n"
                + "Processor (processor_health!2!p1y1): CRITICAL - 2 p1y1 $ARG3$\n"
                // the given correctable-ECC condition with the default uncorrectable one
                + "Memory (memory_health!4!m2d4,M1y1): CRITICAL - 4 m2d4,M1y1 $ARG3$\n"
                + "Storage (storage_health!3!1!1): CRITICAL - 3 1 1\n", state.getSummary());

        state = ActionRunner.invoke(compound, new String[] {"compound_health", "w"});
        assertEquals(ExitCodeEnum.CRITICAL, state.getExitCode());
        assertEquals("w $ARG2$ $ARG3$", state.getSummary());

        state = ActionRunner.invoke(compound, new String[] {"compound_health", "p", "p1,,m2"});
        assertEquals("Invalid format: -cn p1,,m2", state.getSummary());
    }
}
