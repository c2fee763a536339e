/*
 * Adds an onload script that fires this behavior's Ajax callback. It answers that callback by
 * handing the request's target to the consumer given at construction, so a page can update parts
 * of itself after it is shown.
 */
package com.velvera.ssm.web.behavior;

import com.velvera.ssm.web.lambda.ISerializableConsumer;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnLoadHeaderItem;

/**
 * Calls back once the page has loaded in the browser, with an Ajax target to update it.
 */
public class LoadedEventBehavior extends AbstractDefaultAjaxBehavior {

  private static final long serialVersionUID = 1L;

  /**
   * Serializable, so the behavior can be stored with its page.
   */
  private final ISerializableConsumer<AjaxRequestTarget> mOnLoaded;

  public LoadedEventBehavior(ISerializableConsumer<AjaxRequestTarget> aOnLoaded) {
    mOnLoaded = aOnLoaded;
  }

  @Override
  public void renderHead(Component component, IHeaderResponse response) {
    super.renderHead(component, response);
    response.render(OnLoadHeaderItem.forScript(getCallbackScript(component)));
  }

  @Override
  protected void respond(AjaxRequestTarget target) {
    mOnLoaded.accept(target);
  }
}
