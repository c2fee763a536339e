/*
 * Runs the same three shell commands through two composite types to show how each joins them:
 * CompositeCommand stops at the first failed command, while CompositeCommandWithColon runs every
 * one. parse turns the combined output of execute into one list entry per command that ran.
 */
package com.velvera.ssm.sysinfo.command.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velvera.ssm.sysinfo.command.ICommand;

import java.util.List;

import org.junit.jupiter.api.Test;

class CompositeCommandTest {

    /**
     * whoami, then the vendor of a disk that does not exist, then uname -r.
     */
    private static List<?> run(ICommand aComposite) {
        ICommand vendor = new CatBlockVendorCmd();
        // A disk name with no device makes this middle command fail.
        vendor.setArgument("nosuchdisk");
        aComposite.add(new WhoAmICmd());
        aComposite.add(vendor);
        aComposite.add(new KernelVersionCmd());
        return (List<?>) aComposite.parse(aComposite.execute());
    }

    @Test
    void stopsAtAFailedCommandUnlessJoinedWithSemicolons() {
        String user = System.getProperty("user.name");

        List<?> chained = run(new CompositeCommand());
        // Only whoami and the failed vendor command appear; the failed command contributes an
        // empty string, and uname -r never runs.
        assertEquals(2, chained.size());
        assertEquals(user, chained.get(0));
        assertEquals("", chained.get(1));

        List<?> all = run(new CompositeCommandWithColon());
        assertEquals(3, all.size());
        assertEquals(user, all.get(0));
        // All three run; the JVM fills os.version from the same kernel release that uname -r
        // prints.
        assertEquals(System.getProperty("os.version"), all.get(2));
    }
}
