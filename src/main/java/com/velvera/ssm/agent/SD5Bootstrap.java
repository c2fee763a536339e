/*
 * Puts the agent in this JVM and keeps the main thread in a loop on a one-connection loopback
 * server socket. The agent is given this socket's port and the update folder before it starts.
 * SSMAgentMain.main must return for the loop to be reached. Each accepted 'R' runs the same
 * sequence: stopAgent, then update, then SSMAgentMain.main with the original arguments.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.agent.update.BackupCommand;
import com.velvera.ssm.agent.update.ChangeExecModeCommand;
import com.velvera.ssm.agent.update.CopyCommand;
import com.velvera.ssm.agent.update.DeleteCommand;
import com.velvera.ssm.agent.update.IUpdateBuilder;
import com.velvera.ssm.agent.update.IUpdateCommand;
import com.velvera.ssm.agent.update.KillProcessCommand;
import com.velvera.ssm.agent.update.RestartProcessCommand;
import com.velvera.ssm.agent.update.StartServiceCommand;
import com.velvera.ssm.agent.update.StopServiceCommand;
import com.velvera.ssm.agent.update.UnzipCommand;
import com.velvera.ssm.agent.update.UpdateContext;
import com.velvera.ssm.agent.update.UpdateFileBuilder;
import com.velvera.ssm.agent.update.UpdatePropBuilder;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the agent in this JVM (same arguments as SSMAgentMain) and takes its restart requests on a
 * loopback port (-Dactionserver.port, any free port when unset): on 'R' it stops the agent, applies
 * the newest qualifying update zip of the update folder and starts the agent again. The update
 * commands log under this class's category.
 */
public final class SD5Bootstrap {

    private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);

    private SD5Bootstrap() {
    }

    public static void main(String[] args) throws IOException {
        String home = new File(Consts.SD5_HOME).getAbsolutePath();
        String updateFolder = home + File.separatorChar + "update";

        // A backlog of 1 on the loopback address only accepts local requests, one queued at a
        // time.
        try (ServerSocket actionServer = new ServerSocket(Integer.getInteger("actionserver.port", 0), 1,
                NetUtils.getLoopbackAddress().get())) {
            SSMAgentMain.setActionServerPort(actionServer.getLocalPort());
            SSMAgentMain.setUpdateFolder(updateFolder);
            SSMAgentMain.main(args);

            while (true) {
                try (Socket request = actionServer.accept()) {
                    // Any other first byte, including -1 from a closed stream, is ignored. The
                    // request socket is closed before the restart starts in either case.
                    if ('R' != request.getInputStream().read()) {
                        continue;
                    }
                }
                logger.info("A restart request received, stopping the agent.");
                // lets the request handler send its answer before the agent stops
                ThreadUtil.sleep(1000);
                SSMAgentMain.stopAgent();
                // update catches its own failures, so the agent is started again even when the
                // update fails or is undone.
                update(home, updateFolder);
                logger.info("Starting the agent again.");
                SSMAgentMain.main(args);
            }
        }
    }

    /**
     * Applies the newest qualifying update zip: the builders fill the context, then the commands run
     * in order; when one fails, it and the ones before it are undone in reverse order.
     */
    static void update(String aHome, String aUpdateFolder) {
        // The unzip folder and the backup folder are under the update folder; the backup folder is
        // named by the running revision, so each revision's backup is kept apart.
        UpdateContext context = new UpdateContext(aHome, aUpdateFolder, aUpdateFolder + File.separatorChar + "unzip",
                aUpdateFolder + File.separatorChar + "backup" + File.separatorChar + AgentVersionUtil.getCurrentRevision());
        List<IUpdateCommand> done = new LinkedList<IUpdateCommand>();
        try {
            // UpdatePropBuilder runs before UpdateFileBuilder, and between them they fill the
            // context, including the update file checked just below.
            for (IUpdateBuilder builder : new IUpdateBuilder[] { new UpdatePropBuilder(), new UpdateFileBuilder() }) {
                builder.build(context);
            }
            if (null == context.getUpdateFile()) {
                logger.info("No update to apply.");
                return;
            }
            logger.info("Applying the update " + context.getUpdateFile());
            for (IUpdateCommand command : new IUpdateCommand[] { new StopServiceCommand(), new KillProcessCommand(),
                    new BackupCommand(), new DeleteCommand(), new UnzipCommand(), new CopyCommand(),
                    new ChangeExecModeCommand(), new RestartProcessCommand(), new StartServiceCommand() }) {
                // A command is added at the head before it runs, so the list stays in reverse
                // order and a failing command is undone too. If UnzipCommand fails, undo runs
                // Unzip, Delete, Backup, KillProcess, StopService.
                done.add(0, command);
                command.doCommand(context);
            }
            // The unzip folder is removed only after every command has succeeded; after a failure
            // it is left for the undo steps.
            FileUtil.delete(context.getUnzipFolder());
            logger.info("The update " + context.getUpdateFile() + " is applied.");
        } catch (Exception e) {
            logger.error("The update failed, undoing it.", e);
            // A builder failure leaves the list empty, so nothing is undone.
            for (IUpdateCommand command : done) {
                try {
                    command.undoCommand(context);
                } catch (Exception ue) {
                    logger.error("Undo failed.", ue);
                }
            }
        }
    }
}
