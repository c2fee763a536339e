/*
 * Shows Wicket's standard sign-in form.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.web.BasePage;

import org.apache.wicket.authroles.authentication.panel.SignInPanel;

/**
 * Asks for the web account before any page is shown.
 */
public class SignInPage extends BasePage {

    private static final long serialVersionUID = 1L;

    public SignInPage() {
        // The false leaves out the remember-me checkbox, so every new browser session must sign in
        // again.
        add(new SignInPanel("signInPanel", false));
    }
}
