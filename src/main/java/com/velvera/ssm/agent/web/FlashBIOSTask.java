/*
 * Runs a remote BIOS flash as a FutureTask whose work lives in a private callable that holds the
 * flash options, the notifier, the interactor and the progress repository. createTask builds the
 * callable, and the constructor fills its fields before the task can be run. When run, the
 * callable sends a start prompt and executes the interactor with a non-dry-run input. It then
 * records an OK or CRITICAL state, waits for the web FDT flag to clear, and sends an end prompt on
 * success. The outer accessors read the callable's stored state or the repository's live summary,
 * or block on the future result.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.repository.flashbios.FlashBiosProgressStatusRepository;
import com.velvera.ssm.tasks.IResultFuture;
import com.velvera.ssm.usecase.flashbios.FlashBiosInput;
import com.velvera.ssm.usecase.flashbios.FlashBiosInteractor;
import com.velvera.ssm.usecase.flashbios.FlashBiosOutput;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FlashBIOSTask extends FutureTask<IPluginState> implements IResultFuture<IPluginState> {

  private static final Logger LOGGER = LoggerFactory.getLogger(FlashBIOSTask.class);
  /**
   * The same callable handed to the superclass, kept so the accessors can reach its returnState
   * and repository.
   */
  private InternalCallable internalCallable;

  private static class InternalCallable implements Callable<IPluginState> {
    private FlashOption options;
    private IPluginState returnState;
    private TerminalNotifier terminalNotifier;
    private FlashBiosInteractor interactor;
    private FlashBiosProgressStatusRepository statusRepositroy;

    /**
     * The path is built by plain concatenation, so Consts.SD5_HOME must already end in a separator
     * for the file to resolve under that directory.
     */
    private File fdtFileForWeb = new File(Consts.SD5_HOME + "plugins" + File.separator 
                + "builtin" + File.separator + "web" + File.separator + "WebContent" + File.separator + "FDT.properties");

    @Override
    public IPluginState call() throws Exception {
      terminalNotifier.notify(getFlashBiosStartPrompt());
      String romName = options.getRomFile();
      LOGGER.debug("############ Start flash BIOS ############");
      LOGGER.debug("ROM NAME={}", romName);
      FlashBiosOutput output = new FlashBiosOutput();
      FlashBiosInput input = new FlashBiosInput();
      input.setDryRun(false);
      input.setFlashOption(options);
      input.setCmdStatuslisteners(new ArrayList<>());
      try {
        interactor.execute(input, output);
        returnState = PluginFactory.createStatusInstance();
        returnState.setExitCode(ExitCodeEnum.OK);
        returnState.setSummary(statusRepositroy.getProgressStatus().getSummary());
        // This call sits inside the try, but waitForFDTFinish catches its own exceptions, so it
        // cannot turn an OK result into CRITICAL.
        this.waitForFDTFinish();
      } catch (Exception e) {
        LOGGER.error("", e);
        returnState = PluginFactory.createStatusInstance();
        returnState.setExitCode(ExitCodeEnum.CRITICAL);
        returnState.setSummary(e.getMessage());
      } catch (Throwable t) {
        LOGGER.error("", t);
        throw t;
      }
      LOGGER.debug("getExitCode={}", returnState.getExitCode().name());
      LOGGER.debug("getSummary={}", returnState.getSummary());
      LOGGER.debug("############ End flash BIOS ############");
      // The end prompt is sent only on OK, and its wording depends on whether the output says a
      // manual reboot is needed.
      if (returnState.getExitCode() == ExitCodeEnum.OK)
        terminalNotifier.notify(getFlashBiosEndPrompt(output.isManuallyRebootRequired()));
      LOGGER.debug("END.....");
      return returnState;
    }

    private String getFlashBiosEndPrompt(boolean isManuallyRebootRequired) {
      StringBuilder sb = new StringBuilder();
      if (isManuallyRebootRequired) {
        String time = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss").format(DateUtil.getNow());
        sb.append("Note: The BIOS has been flashed successfully at ");
        sb.append(time);
        sb.append(". Please reboot the computer to make it take effects.");
      } else {
        sb.append("Note: The system is going to flash RoT BIOS in the shutdown period. ");
      }
      return sb.toString();
    }
    
    private String getFlashBiosStartPrompt(){
      StringBuilder sb = new StringBuilder();
      sb.append("Note: " + Consts.SD5_FULLNAME + " is trying to flash the BIOS remotely now.\n");
      sb.append(" 1) Please do not remove AC power or turn off the computer.\n");
      sb.append(" 2) Please wait until the BIOS is flashed completely.\n");
      sb.append(" 3) During the BIOS flash, the system may automatically reboot.");      
      return sb.toString();   
    }
    
    /**
     * Polls FDT.properties every 250 ms while its trimmed FDT value equals "1". It returns when
     * the file is absent, the properties load as null, the value is anything else, or reading
     * throws. A missing FDT key makes trim throw, which is caught and logged and ends the wait.
     */
    private void waitForFDTFinish() {
      while (true) {
        if(fdtFileForWeb.exists())
        {
          try {
            Properties pro = FileUtil.getProperties(fdtFileForWeb.getAbsolutePath());
            if (pro == null) {
              break;
            }
            if(pro.getProperty("FDT").trim().equals("1"))
            {
              Thread.sleep(250);
            }else{
              break;
            }
          } catch (Exception e) {
            LOGGER.warn("", e);
            break;
          }         
        }
        else
        {
          break;
        }
      }
    }
  }

  private FlashBIOSTask(InternalCallable callable, FlashOption options, TerminalNotifier terminalNotifier,
      FlashBiosInteractor interactor, FlashBiosProgressStatusRepository statusRepositroy) {
    // super must come first, so the callable's fields are filled right after it; the task is not
    // returned to any caller until this constructor ends.
    super(callable);
    this.internalCallable = callable;
    this.internalCallable.options = options;
    this.internalCallable.terminalNotifier = terminalNotifier;
    this.internalCallable.interactor = interactor;
    this.internalCallable.statusRepositroy = statusRepositroy;
  }

  @Override
  public IPluginState getReturnState() {
    return internalCallable.returnState;
  }

  @Override
  public String getSummary() {
    return internalCallable.statusRepositroy.getProgressStatus().getSummary();
  }

  @Override
  public IPluginState getValue() {
    try {
      return get();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      LOGGER.warn("", e);
    }
    return null;
  }

  public static FlashBIOSTask createTask(FlashOption options, TerminalNotifier terminalNotifier,
      FlashBiosInteractor interactor, FlashBiosProgressStatusRepository statusRepositroy) {
    InternalCallable callable = new InternalCallable();
    FlashBIOSTask task = new FlashBIOSTask(callable, options, terminalNotifier, interactor, statusRepositroy);
    return task;
  }
}
