/*
 * Adds an Ajax loading indicator to every subclass page from renderHead. It makes sure Wicket's
 * Ajax scripts are on the page and registers a DOM-ready script that shows the element with id
 * loading before each Ajax call and hides it when the call completes.
 */
package com.velvera.ssm.web;

import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.resource.CoreLibrariesContributor;

/**
 * The page every web page extends. Its markup defines enableLoading() and disableLoading(), which
 * turn the loading indicator of Ajax calls on and off; pages that return false from
 * isUseLoadingIndicator() show none.
 */
public class BasePage extends WebPage {

  private static final long serialVersionUID = 1L;

  /**
   * The indicator shows only while the page's loadingEnabled variable is true, but it always hides
   * on completion, so an indicator turned off during a call still disappears.
   */
  private static final String LOADING_INDICATOR_SCRIPT =
      "Wicket.Event.subscribe('/ajax/call/beforeSend', function() { if (loadingEnabled) { document.getElementById('loading').style.display = 'block'; } });"
      + "Wicket.Event.subscribe('/ajax/call/complete', function() { document.getElementById('loading').style.display = 'none'; });";

  public BasePage() {
    super();
  }

  public BasePage(IModel<?> model) {
    super(model);
  }

  public BasePage(PageParameters parameters) {
    super(parameters);
  }

  protected boolean isUseLoadingIndicator() {
    return true;
  }

  @Override
  public void renderHead(IHeaderResponse response) {
    super.renderHead(response);
    if (isUseLoadingIndicator()) {
      // Pages without Ajax components would otherwise lack Wicket.Event, which the script
      // subscribes to.
      CoreLibrariesContributor.contributeAjax(getApplication(), response);
      response.render(OnDomReadyHeaderItem.forScript(LOADING_INDICATOR_SCRIPT));
    }
  }
}
