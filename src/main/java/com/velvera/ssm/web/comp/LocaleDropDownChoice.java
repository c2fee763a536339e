/*
 * A drop-down of locales whose selected value is the Wicket session locale. The constructor reads
 * the locale from the cookie, or from the session when there is no cookie, keeps it if it is one
 * of the choices and otherwise uses English, then writes it to both the cookie and the session. A
 * change is handled by one of two behaviors, chosen at request time by isSupportAjaxEvent: a plain
 * form update, or an Ajax update that also writes the locale to the browser's localStorage and
 * calls the onChangeLocale callback. renderHead writes the same localStorage item on each render
 * when isStoreLocaleFromSession is set.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.common.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.FormComponentUpdatingBehavior;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.cookies.CookieUtils;
import org.apache.wicket.util.string.Strings;
import org.danekja.java.util.function.serializable.SerializableBiConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocaleDropDownChoice extends DropDownChoice<Locale>{
   private static final long serialVersionUID = -3564343217340439838L;
   private static Logger logger = LoggerFactory.getLogger(LocaleDropDownChoice.class);
   
   /**
    * Maps the cookie form language_country to the tag written to localStorage.
    */
   private enum LocaleEnum {
      /**
       * The key is "en_" because the lookup key is built as language + "_" + country and English
       * has an empty country.
       */
      EN("en_", "en-US"),
      ZH_TW("zh_TW", "zh-TW"),
      ZH_CN("zh_CN", "zh-CN");
      
      String wicketName;
      String reactName;
      
      private LocaleEnum(String wicketName, String reactName) {
         this.wicketName = wicketName;
         this.reactName = reactName;
      }
      
      public String getReactName() {
         return reactName;
      }

      /**
       * A name matching no constant, e.g. "fr_FR", gives the English tag en-US.
       */
      public static String convertToReactmName(String wicketName) {
         final Optional<LocaleEnum> foundLocale = Stream.of(LocaleEnum.values())
         .filter(locale->locale.wicketName.equals(wicketName)).findFirst();
         
         if (foundLocale.isPresent()) {
            return foundLocale.get().getReactName();
         } else {
            return LocaleEnum.EN.getReactName();
         }
      }      
   }
   
   /**
    * Display names keyed by language or language_country, e.g. zh_TW, injected from the Spring
    * bean named language.
    */
   @SpringBean(name="language")
   private Map<String, String> view;
   /**
    * Both behaviors read this in isEnabled at request time, so one is active and a call to
    * setAjaxEvent after construction still takes effect.
    */
   private boolean isSupportAjaxEvent = false;
   private boolean isStoreLocaleFromSession = true;
   private SerializableBiConsumer<Locale, AjaxRequestTarget> onChangeLocale;
   
   public LocaleDropDownChoice(String id, List<Locale> choices) {
      this(id, choices, null);
   }
   
   public LocaleDropDownChoice(String id, List<Locale> choices, 
         SerializableBiConsumer<Locale, AjaxRequestTarget> aOnChangeLocale) {
      super(id);
      this.onChangeLocale = aOnChangeLocale;
      
      // Matching compares Locale.toString, so a cookie value en_ matches Locale.ENGLISH but not
      // en_US.
      boolean localeExistInChoice = false;
      // Throws IllegalArgumentException when the cookie value has more than one
      // underscore-separated country part.
      Locale locale = getLocaleFromCookieOrSession();
      for (Locale local : choices) {
         logger.trace("\n------------------------------------\n"
               + "choice language:{}, country:{}\n"
               + "locale language:{}, country:{}", 
               local.getLanguage(), local.getCountry(),
               locale.getLanguage(), locale.getCountry());
         if(locale.toString().equals(local.toString())) {
            localeExistInChoice = true;
         }
      }

      // fall back to English when the stored locale is not one of the choices
      if (localeExistInChoice) {
         
         LocaleCookieUtil.saveLocaleToCookie(locale);
         this.getSession().setLocale(locale);
      } else {
         
         LocaleCookieUtil.saveLocaleToCookie(Locale.ENGLISH);
         this.getSession().setLocale(Locale.ENGLISH);
      }
      
      // the selected value is read from and written to the session locale
      setModel(new IModel<Locale> () {
         private static final long serialVersionUID = 1L;

            @Override
            public Locale getObject() {
               final Locale localetmp = LocaleDropDownChoice.this.getSession().getLocale();
               logger.debug("getLocale:{}", localetmp);
               return localetmp;
            }

            @Override
            public void setObject(Locale object) {
               logger.debug("setLocale:{}", object);
               LocaleDropDownChoice.this.getSession().setLocale(object);
            }
      });
      
      
      setChoices(new IModel<List<Locale>>() {
         private static final long serialVersionUID = 6383965628542381189L;

         @Override
         public List<Locale> getObject() {
            List<Locale> localeList = new ArrayList<Locale>(choices);
            // Each call sorts a fresh copy by display name, using the locale found at construction
            // rather than the current session locale.
            Collections.sort(localeList, (o1, o2) -> o1.getDisplayName(locale).compareTo(o2.getDisplayName(locale)));
            return localeList;
         }
      });
      
         setChoiceRenderer(new LocaleChoiceRenderer());
     
     // non-Ajax change handling, active when Ajax events are not supported
      add(new FormComponentUpdatingBehavior() {
         private static final long serialVersionUID = 1L;

         @Override
         protected void onUpdate() {
            logger.debug("change locale:{}", getModelObject());

            // The behavior has already updated the model, and with it the session; the cookie is
            // written so the choice survives a new session.
            LocaleCookieUtil.saveLocaleToCookie(getModelObject());
            LocaleDropDownChoice.this.getSession().setLocale(getModelObject());
         }

         @Override
         public boolean isEnabled(Component aComponent) {
            return !isSupportAjaxEvent;
         }
      });
      
      // Ajax change handling, active when Ajax events are supported
      add(new AjaxFormComponentUpdatingBehavior("change") {
         private static final long serialVersionUID = 3270256759456965548L;

         @Override
         protected void onUpdate(AjaxRequestTarget aTarget) {
            Locale locale = LocaleDropDownChoice.this.getModelObject();
            
            logger.debug("SelectLanguagePanel change locale:{}", locale);
            LocaleCookieUtil.saveLocaleToCookie(locale);
            LocaleDropDownChoice.this.getSession().setLocale(locale);
            // Writes the new locale to localStorage in the browser before running the optional
            // callback.
            aTarget.appendJavaScript(setLocaleToLocalStore(locale));
            
            if(onChangeLocale != null) {
               onChangeLocale.accept(locale, aTarget);
            }
         }

         @Override
         public boolean isEnabled(Component aComponent) {
            return isSupportAjaxEvent;
         }
      });
   }
   
   @Override
   public void renderHead(IHeaderResponse response) {
      super.renderHead(response);
      // The fixed id "setLocaleToLocalStore" lets Wicket render this script once per page even if
      // several headers request it.
      if (isStoreLocaleFromSession) {
         Locale locale = getSession().getLocale();
         response.render(JavaScriptHeaderItem.forScript(setLocaleToLocalStore(locale), "setLocaleToLocalStore"));   
      }
   }
   
   /**
    * For zh_CN this builds localStorage.setItem("local_language" , "zh-CN"); an unmapped locale is
    * stored as en-US.
    */
   private String setLocaleToLocalStore(Locale locale) {
      return "localStorage.setItem(\"" + LocaleCookieUtil.BROWSER_PERSISTENT_LOCAL_LANGUAGE + "\" , \"" + 
            LocaleEnum.convertToReactmName(locale.getLanguage() + "_" + locale.getCountry()) 
            + "\");";
   }
   
   protected void onChangeLocale(SerializableBiConsumer<Locale, AjaxRequestTarget> aOnChangeLocal) {
      this.onChangeLocale = aOnChangeLocal;
   }
      
   /**
    * "zh_TW" gives (zh, TW); "en_" gives (en, "") because split drops trailing empty strings;
    * "a_b_c" throws.
    */
   private Pair<String, String> parseLocaleFromCookie(String cookieValue) {
      String[] ary = cookieValue.split("_");
      if( ary.length == 2) {
         return new Pair<>(ary[0], ary[1]);
      }else if(ary.length == 1) {
         return new Pair<>(ary[0], "");
      }
      
      throw new IllegalArgumentException("Cookie's format does not correct. Please check language and country.");
   }

   private Locale getLocaleFromCookieOrSession() {
      // A cookie, when present, takes precedence over the session locale.
      final String cookieValue = new CookieUtils().load(LocaleCookieUtil.COOKIE_LOCALE_LANGUAGE_COUNTRY);
      if(cookieValue != null) {
         final Pair<String, String> pair = parseLocaleFromCookie(cookieValue);
         logger.trace("cookie locale language:{}, country:{}", pair.getFirst(), pair.getSecond());
         return new Locale(pair.getFirst(), pair.getSecond());
      }
      
      final Locale locale = getSession().getLocale();
      logger.trace("session locale language:{}, country:{}", locale.getLanguage(), locale.getCountry());
      return locale;
   }
   
   private final class LocaleChoiceRenderer extends ChoiceRenderer<Locale> {
      private static final long serialVersionUID = 6490427494236451995L;
      
      @Override
      //use for display
      public Object getDisplayValue(Locale locale) {
         // The key is the language alone when the country is empty, e.g. en, otherwise
         // language_country; an unknown key falls back to the locale's name in its own language.
         String language = locale.getLanguage();
         String country = Strings.isEmpty(locale.getCountry()) ? "" : "_" + locale.getCountry();
         String key = language + country;
         if (view.containsKey(key)) {
            return view.get(key);
         }
         
         return locale.getDisplayName(locale);
      }
   }
   
   /**
    * Returns this so it can be chained after the constructor.
    */
   public LocaleDropDownChoice setAjaxEvent(boolean aIsSupportAjaxEvent) {
      this.isSupportAjaxEvent = aIsSupportAjaxEvent;
      return this;
   }
   
   public LocaleDropDownChoice setStoreLocaleFromSession(boolean aIsStoreLocaleFromSession) {
      this.isStoreLocaleFromSession = aIsStoreLocaleFromSession;
      return this;
   }
}
