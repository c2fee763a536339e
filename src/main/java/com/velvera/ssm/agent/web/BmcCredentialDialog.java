/*
 * Panel with a Wicket form that holds an account field and a password field, each on its own
 * empty-string model. The Ajax submit button reads both model values and passes them, with the
 * request target, to the subclass's onSubmit. Subclasses decide what to do with the credentials
 * and must add any components to refresh to the target themselves.
 */
package com.velvera.ssm.agent.web;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;

/**
 * Asks for a BMC account and password and hands them to onSubmit.
 */
public abstract class BmcCredentialDialog extends Panel {

    private static final long serialVersionUID = 1L;

    public BmcCredentialDialog(String id) {
        super(id);
        Form<Void> form = new Form<>("form");
        TextField<String> account = new TextField<>("account", Model.of(""));
        PasswordTextField password = new PasswordTextField("password", Model.of(""));
        form.add(account, password);
        form.add(new AjaxButton("submit", form) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget target) {
                // The anonymous button captures the account and password fields themselves, so it
                // reads the values the form has just processed on this submit.
                BmcCredentialDialog.this.onSubmit(target, account.getModelObject(), password.getModelObject());
            }
        });
        add(form);
    }

    protected abstract void onSubmit(AjaxRequestTarget target, String account, String password);
}
