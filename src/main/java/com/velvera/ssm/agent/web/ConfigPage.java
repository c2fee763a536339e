/*
 * Gives subclasses the systemInfo bean injected by Spring, and getApp, which casts the running
 * Wicket application to SSMAgentApplication.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.web.BasePage;

import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * The base of the agent's settings pages: the system information and the application.
 */
public class ConfigPage extends BasePage {

    private static final long serialVersionUID = 1L;

    @SpringBean(name = "systemInfo")
    protected ISystemInfo systemInfo;

    /**
     * The cast throws ClassCastException if the page runs under any other application class.
     */
    protected SSMAgentApplication getApp() {
        return (SSMAgentApplication) getApplication();
    }
}
