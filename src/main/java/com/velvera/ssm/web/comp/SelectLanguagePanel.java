/*
 * Panel wrapping a LocaleDropDownChoice with Ajax changes on and its own localStorage header
 * script off. On a change, the panel adds itself to the Ajax target so it is repainted, then calls
 * onChangeLocale; header rendering of the drop-down is forwarded to onRenderHead. Subclasses
 * override these two empty hooks to refresh other components or add header items.
 */
package com.velvera.ssm.web.comp;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.panel.Panel;
import org.danekja.java.util.function.serializable.SerializableBiConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectLanguagePanel extends Panel {
   private static final long serialVersionUID = 1L;
   private static Logger logger = LoggerFactory.getLogger(SelectLanguagePanel.class);

   public SelectLanguagePanel(String aId, List<Locale> choices) {
      super(aId);
      // Needed so that target.add(this) in the change callback can repaint the panel.
      setOutputMarkupId(true);
      LocaleDropDownChoice localeDropDownChoice =
            new LocaleDropDownChoice("localeChoice", choices)
                  .setAjaxEvent(true)
                  .setStoreLocaleFromSession(false);
      
      // Forwards the drop-down's header rendering to the onRenderHead hook.
      localeDropDownChoice.add(new Behavior() {
         private static final long serialVersionUID = -2631606074690684369L;

         @Override
         public void renderHead(Component aComponent, IHeaderResponse aResponse) {
            super.renderHead(aComponent, aResponse);
            onRenderHead(aResponse);
         }
      });
      
      
      // The intersection cast makes the lambda serializable, so it can be kept with the page
      // state.
      localeDropDownChoice.onChangeLocale((SerializableBiConsumer<Locale, AjaxRequestTarget> & Serializable) (locale, target) -> {
         target.add(this);
         //refresh other panel
         onChangeLocale(locale, target);
      });
      localeDropDownChoice.add(new StoreSelectPreValueBehavior());
      add(localeDropDownChoice);
   }

   /**
    * Called after this panel has been added to the target, so overrides can add further components
    * to the same Ajax response.
    */
   protected void onChangeLocale(Locale aLocale, AjaxRequestTarget aTarget) {}
   protected void onRenderHead(IHeaderResponse aResponse) {}
}
