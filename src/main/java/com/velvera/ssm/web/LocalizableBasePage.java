/*
 * Base for pages that let the user switch language. Each constructor calls init, which adds a
 * locale drop-down built from the injected language list; choosing a locale re-renders the whole
 * page through Ajax. The loading indicator is turned off for these pages.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.web.comp.LocaleDropDownChoice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.danekja.java.util.function.serializable.SerializableBiConsumer;

public abstract class LocalizableBasePage extends BasePage {

  private static final long serialVersionUID = 1L;

  /** Spring injects language list. */
  @SpringBean(name = "selectLanguage")
  private List<String> selectLanguage;
  /** language dropdown list id. */
  public static final String SELLANGUAGE_COMP_ID = "sellanguage";

  /**
   * LocalizableBasePage.
   *
   * @param model IModel
   */
  public LocalizableBasePage(IModel<Locale> model) {
    super(model);
    init();
  }

  /**
   * LocalizableBasePage.
   *
   * @param parameters PageParameters
   */
  public LocalizableBasePage(final PageParameters parameters) {
    super(parameters);
    init();
  }

  /** LocalizableBasePage. */
  public LocalizableBasePage() {
    init();
  }

  /**
   * Runs from every constructor after the parent constructor, so an override here runs before the
   * subclass's field initializers.
   */
  protected void init() {
    // Re-render the page when the selected locale changes
    LocaleDropDownChoice localeDropDownChoice =
        new LocaleDropDownChoice(SELLANGUAGE_COMP_ID, getLanguageList(),
            (SerializableBiConsumer<Locale, AjaxRequestTarget>) (locale, target) -> {
              // The whole page is added to the Ajax target so that every localized label
              // re-renders in the new locale.
              target.add(LocalizableBasePage.this);
            }).setAjaxEvent(true);

    add(localeDropDownChoice);
  }

  @Override
  protected boolean isUseLoadingIndicator() {
    return false;
  }

  /**
   * getLanguageList.
   *
   * @return List<Locale>
   */
  public List<Locale> getLanguageList() {
    final List<Locale> localeList = new ArrayList<Locale>();
    // With no injected list, English is the only choice.
    if (selectLanguage == null) {
      localeList.add(Locale.ENGLISH);
    } else {
      Iterator<String> iter = selectLanguage.iterator();
      while (iter.hasNext()) {
        String localeStr = iter.next();
        // "zh_TW" gives language "zh" and country "TW"; "en" gives country "". Anything after a
        // second underscore is ignored.
        String language = localeStr.split("_")[0];
        String country = localeStr.split("_").length > 1 ? localeStr.split("_")[1] : "";
        localeList.add(new Locale(language, country));
      }
    }
    return localeList;
  }

}
