/*
 * Extends Wicket's ModalDialog with a title, an optional close link, size and resize style, and an
 * after-close callback. The setters only store values. The style modifier, title label and close
 * link added in newDialog read the fields each time they render, so a setter called later takes
 * effect on the next render. close runs the callback after the base class has closed the dialog.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.web.lambda.ISerializableConsumer;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.extensions.ajax.markup.html.modal.ModalDialog;
import org.apache.wicket.extensions.ajax.markup.html.modal.theme.DefaultTheme;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;

/**
 * A modal dialog with a title bar and a close button; its size is set in pixels, or its height
 * follows the content.
 */
public class Dialog extends ModalDialog {

    private static final long serialVersionUID = 1L;

    private String mTitle = "";

    private boolean mResizable = true;

    private boolean mAutoHeight;

    private boolean mShowCloseButton = true;

    private int mWidth = 400;

    private int mHeight = 300;

    /**
     * Null means no callback; a later onAfterClose call replaces the earlier one.
     */
    private ISerializableConsumer<AjaxRequestTarget> mOnAfterClose;

    public Dialog(String id) {
        super(id);
        add(new DefaultTheme());
    }

    @Override
    protected WebMarkupContainer newDialog(String dialogId) {
        WebMarkupContainer dialog = super.newDialog(dialogId);
        // With the defaults of 400 by 300 and auto height off, the style is
        // width:400px;height:300px;overflow:auto;resize:both. With auto height on, the height part
        // is left out.
        dialog.add(AttributeModifier.replace("style", () -> "width:" + mWidth + "px;"
                + (mAutoHeight ? "" : "height:" + mHeight + "px;") + "overflow:auto;resize:" + (mResizable ? "both" : "none")));
        dialog.add(new Label("title", () -> mTitle));
        dialog.add(new AjaxLink<Void>("closeButton") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                Dialog.this.close(target);
            }

            @Override
            public boolean isVisible() {
                return mShowCloseButton;
            }
        });
        return dialog;
    }

    public String getContentId() {
        return CONTENT_ID;
    }

    @Override
    public ModalDialog close(AjaxRequestTarget target) {
        // The callback runs after super.close, so it sees the dialog already closed and can add
        // other components to the same target.
        super.close(target);
        if (mOnAfterClose != null) {
            mOnAfterClose.accept(target);
        }
        return this;
    }

    public void onAfterClose(ISerializableConsumer<AjaxRequestTarget> aOnAfterClose) {
        mOnAfterClose = aOnAfterClose;
    }

    public void setTitle(String aTitle) {
        mTitle = aTitle;
    }

    public void setResizable(boolean aResizable) {
        mResizable = aResizable;
    }

    public void setAutoHeight(boolean aAutoHeight) {
        mAutoHeight = aAutoHeight;
    }

    public void setShowCloseButton(boolean aShowCloseButton) {
        mShowCloseButton = aShowCloseButton;
    }

    public void setWidth(int aWidth) {
        mWidth = aWidth;
    }

    public void setHeight(int aHeight) {
        mHeight = aHeight;
    }
}
