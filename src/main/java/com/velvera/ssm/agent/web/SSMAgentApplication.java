/*
 * Builds the agent's Wicket application around a plugin execution context passed in at
 * construction. init wires Spring injection, the request listeners and the page mounts, and
 * onDestroy tears down the job threads and the Spring context. Long jobs live in the application's
 * metadata, so every session sees the same job under a given key: startJob stores and launches it,
 * getJob reads it back and stopJob cancels it. The FDT flag is read from a properties file on each
 * call, so it always reflects the file's current content.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.web.ErrorPage;
import com.velvera.ssm.web.security.verifier.HostHeaderInjectPreventionRequestCycleListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.wicket.MetaDataKey;
import org.apache.wicket.Page;
import org.apache.wicket.authroles.authentication.AbstractAuthenticatedWebSession;
import org.apache.wicket.authroles.authentication.AuthenticatedWebApplication;
import org.apache.wicket.core.request.handler.PageProvider;
import org.apache.wicket.core.request.handler.RenderPageRequestHandler;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.request.IRequestHandler;
import org.apache.wicket.request.cycle.IRequestCycleListener;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.spring.injection.annot.SpringComponentInjector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The agent's web application: the alert settings and BIOS flash pages for signed-in users (roles
 * ADMIN and USER). Pages run agent actions through the plugin execution context the web plugin
 * hands in; long jobs such as a BIOS flash run on the application's own thread and are found
 * again by their key from any page.
 */
public class SSMAgentApplication extends AuthenticatedWebApplication {

    private static Logger logger = LoggerFactory.getLogger(SSMAgentApplication.class);

    /** Spring beans of the pages' @SpringBean fields. */
    static final String SPRING_CONFIG = "agentweb.xml";

    /**
     * Kept for the pages; the same context serves every session and request.
     */
    private final IPluginExecutionContext mPluginExecutionContext;

    /**
     * Consts.SD5_HOME is joined to "plugins" with no separator between them, so that constant must
     * already end with one for the path to land under the home directory.
     */
    private final File mFdtFile = new File(Consts.SD5_HOME + "plugins" + File.separator + "builtin" + File.separator
            + "web" + File.separator + "WebContent" + File.separator + "FDT.properties");

    /**
     * Created in init, so calling startJob before init fails on a null executor. A cached pool
     * gives each job a new or idle thread instead of queueing it behind another job.
     */
    private ExecutorService mJobExecutor;

    private ClassPathXmlApplicationContext mSpringContext;

    public SSMAgentApplication(IPluginExecutionContext aPluginExecutionContext) {
        mPluginExecutionContext = aPluginExecutionContext;
    }

    @Override
    protected void init() {
        // super.init must run first so that the settings and listener lists used below are in
        // their configured state.
        super.init();
        // The pages set inline styles and scripts (the status dialog, the loading indicator).
        getCspSettings().blocking().disabled();
        mJobExecutor = Executors.newCachedThreadPool(ThreadFactoryBuilder.get("agent_web_job_").build());
        // The Spring context is built before the injector that reads it is registered, so pages
        // created afterwards get their @SpringBean fields filled.
        mSpringContext = new ClassPathXmlApplicationContext(SPRING_CONFIG);
        getComponentInstantiationListeners().add(new SpringComponentInjector(this, mSpringContext));
        getRequestCycleListeners().add(new HostHeaderInjectPreventionRequestCycleListener());
        getRequestCycleListeners().add(new IRequestCycleListener() {
            @Override
            public IRequestHandler onException(RequestCycle cycle, Exception ex) {
                // Any exception that escapes a request is logged with its stack trace, and the
                // returned handler then renders ErrorPage instead of Wicket's default error
                // response.
                logger.error("", ex);
                return new RenderPageRequestHandler(new PageProvider(new ErrorPage(ex)));
            }
        });
        // The mounts give the pages stable paths, signin, alert and flashbios, under the
        // application's own path.
        mountPage("signin", SignInPage.class);
        mountPage("alert", AlertConfigPage.class);
        mountPage("flashbios", FlashBIOSPage.class);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts jobs that are still running, such as an unfinished flash. The
        // Spring context is closed next, before Wicket's own teardown runs.
        mJobExecutor.shutdownNow();
        mSpringContext.close();
        super.onDestroy();
    }

    @Override
    public Class<? extends Page> getHomePage() {
        // Signed-in users land on the alert settings page.
        return AlertConfigPage.class;
    }

    @Override
    protected Class<? extends AbstractAuthenticatedWebSession> getWebSessionClass() {
        // Wicket creates one session of this class per browser session, and its authenticate and
        // getRoles decide who gets in.
        return SSMAgentWebSession.class;
    }

    @Override
    protected Class<? extends WebPage> getSignInPageClass() {
        // Wicket sends users who have not signed in to this page before it shows a protected one.
        return SignInPage.class;
    }

    public IPluginExecutionContext getPluginExecutionContext() {
        return mPluginExecutionContext;
    }

    /**
     * Keeps the job under the key and runs it on a thread of its own.
     */
    public void startJob(MetaDataKey<Future<IPluginState>> aKey, Future<IPluginState> aJob) {
        // The job is stored before it starts, so a page that asks right after startJob returns
        // always finds it. A job already stored under the key is replaced without being cancelled.
        setMetaData(aKey, aJob);
        // A Future that is not Runnable is only stored here; something else must run it for it to
        // finish.
        if (aJob instanceof Runnable) {
            mJobExecutor.execute((Runnable) aJob);
        }
    }

    /**
     * The job kept under the key, or null.
     */
    public Future<IPluginState> getJob(MetaDataKey<Future<IPluginState>> aKey) {
        // Because the store is application metadata, a job started from one user's page is
        // returned to every other session too.
        return getMetaData(aKey);
    }

    /**
     * Stops the job kept under the key if it still runs. It stays under the key, so a page can
     * still show how it ended, until the next startJob replaces it.
     */
    public void stopJob(MetaDataKey<Future<IPluginState>> aKey) {
        Future<IPluginState> job = getMetaData(aKey);
        if (job != null) {
            // cancel(true) interrupts the job's thread if it is still running, and get then throws
            // CancellationException. On a job that has already finished it changes nothing, and
            // its result stays readable.
            job.cancel(true);
        }
    }

    /**
     * True while FDT.properties holds FDT=1: a flash tool set it before the reboot after which it
     * flashes again from config/autoexec.txt.
     */
    public boolean isFDTRunning() {
        // Only the exact value "1" counts. When the key is absent, the default "" passed here is
        // returned, so the result is false.
        return "1".equals(FileUtil.getPropertyValue(mFdtFile.getPath(), "FDT", ""));
    }

    /**
     * The task of the flash that runs from config/autoexec.txt after a reboot. Nothing in this
     * program starts that flash, so there is none to find.
     */
    public CmdFutureTask findFlashBiosFutureTask() {
        return null;
    }
}
