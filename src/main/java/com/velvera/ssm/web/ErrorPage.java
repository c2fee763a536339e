/*
 * Builds the page shown for an exception and picks its messages from that exception. The
 * constructor first saves the exception and its stack trace as text, because getMessageKey reads
 * both. It then sets the session locale from two cookies and turns the chosen key into a title
 * label and a detail label backed by string resources. Exactly one of the two links, logout or
 * home, stays visible, depending on whether the session is signed in. Classes registered in the
 * shared exceptionMap are matched against the exception's cause chain only after the built-in
 * rules fail.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.web.resource.SSMJQueryResourceReference;

import jakarta.servlet.http.Cookie;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.authorization.UnauthorizedInstantiationException;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.http.PageExpiredException;
import org.apache.wicket.protocol.http.WebSession;
import org.apache.wicket.request.http.WebRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Error Handling.
 *
 */
public class ErrorPage extends LocalizableBasePage {

  /** See Serializable. */
  private static final long serialVersionUID = 1L;

  /** See LoggerFactory. */
  private static Logger logger = LoggerFactory.getLogger(ErrorPage.class);
  /**
   * The session locale is changed only when both of these cookies are sent; if either one is
   * missing, the current locale stays.
   */
  private static String COOKIE_LOCALE_LANGUAGE = "ssm_locale_language";
  private static String COOKIE_LOCALE_COUNTRY = "ssm_locale_country";

  /** See Exception. */
  private Exception mEx;

  /** String stackTrace. */
  private String mStackTrace;

  /**
   * Insertion order is kept, so getMessageKey returns the key of the earliest registered class
   * found in the cause chain. The map is static and so is shared by every ErrorPage.
   */
  private static Map<Class<? extends Throwable>, String> exceptionMap = new LinkedHashMap<>();

  static {
    // This entry is only reached when the exception has a cause and none of the built-in type or
    // stack-trace rules in getMessageKey matched first.
    exceptionMap.put(SQLException.class, "error.page.connectdb");
  }

  /**
   * registerExcpetion.
   *
   * @param aThrowable Throwable
   * @param aMessageKey String
   */
  public static void registerExcpetion(Class<? extends Throwable> aThrowable, String aMessageKey) {
    // Registering a class again replaces its key but keeps its first position in the iteration
    // order.
    exceptionMap.put(aThrowable, aMessageKey);
  }

  /**
   * beforeSignOut.
   *
   * @param session {@link WebSession}
   */
  protected void beforeSignOut(WebSession session) {
    // add by extend
  }

  /**
   * Error Job.
   *
   * @param ex Exception
   */
  @SuppressWarnings("unchecked")
  public ErrorPage(Exception ex) {
    mEx = ex;

    final StringWriter sw = new StringWriter();
    final PrintWriter pw = new PrintWriter(sw);
    // The text includes the "Caused by" sections, so the substring checks in getMessageKey also
    // find nested exception names.
    mEx.printStackTrace(pw);
    mStackTrace = sw.toString();

    logger.debug("Ex={}", ex.getMessage());
    Cookie cookie1;
    Cookie cookie2;
    cookie1 = ((WebRequest) getRequestCycle().getRequest()).getCookie(COOKIE_LOCALE_LANGUAGE);
    cookie2 = ((WebRequest) getRequestCycle().getRequest()).getCookie(COOKIE_LOCALE_COUNTRY);
    if (cookie1 != null && cookie2 != null) {
      getSession().setLocale(new Locale(cookie1.getValue(), cookie2.getValue()));
    }

    String titleMsg = "Unexpected Exception";
    String detailMsg = "Unexpected Exception";

    // For example, a PageExpiredException gives the title key "error.page.expired" and the detail
    // key "error.page.expired.detail".
    titleMsg = getMessageKey();

    logger.debug("titleMsg={}", titleMsg);

    detailMsg = getMessageKey() + ".detail";

    // Because the key is the default value, the raw key is shown whenever no resource exists for
    // it.
    final Label titleLabel = new Label("errorTitle",
        new StringResourceModel(titleMsg, this).setDefaultValue(titleMsg));
    Label detailLabel = new Label("detail",
        new StringResourceModel(detailMsg, this).setDefaultValue(detailMsg));

    // license detail
    if (titleMsg.equals("error.page.limelicense")) {
      // The detail is computed when the label is rendered. Casting mEx to LicenseException below
      // works because this branch only runs when getMessageKey returned the license key, which it
      // does only for that type.
      IModel iModel = null;
      iModel = new IModel<String>() {
        private static final long serialVersionUID = 1L;

        @Override
        public String getObject() {
          String languageKey = ".none.activated";
          LicenseException ex = (LicenseException) mEx;
          boolean isActivated = ex.isActivated();
          boolean isTrialExpired = ex.isTrialExpire();
          logger.debug("Check license status: isActivated={}, isTrialExpired={}", isActivated,
              isTrialExpired);
          // none is the default language key (need to check message file)
          // trial license is expired.
          if (isActivated && isTrialExpired) {
            // Only an activated license whose trial has expired gets ".has.expired"; every other
            // combination keeps ".none.activated".
            languageKey = ".has.expired";
            Date expiredDate = ex.getTrialExpireDate();
            // The formatted expiry date is only the fallback, shown when the ".has.expired"
            // resource is missing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = sdf.format(expiredDate);
            StringResourceModel model = new StringResourceModel(getMessageKey() + languageKey,
                ErrorPage.this, null).setDefaultValue(dateStr);
            return model.getObject().toString();
          }
          StringResourceModel model = new StringResourceModel(getMessageKey() + languageKey,
              ErrorPage.this, null).setDefaultValue(getMessageKey() + languageKey);
          return model.getObject().toString();
        }
      };
      // Replaces the plain detail label built above, so the license case ignores the ".detail"
      // resource.
      detailLabel = new Label("detail", iModel);
    }

    Link<Void> logout = new Link<Void>("logout") {
      private static final long serialVersionUID = -4387943088634650889L;

      public void onClick() {
        AuthenticatedWebSession session = (AuthenticatedWebSession) getSession();
        // The subclass hook runs while the session is still signed in, before signOut clears it.
        beforeSignOut(session);
        ((AuthenticatedWebSession) getSession()).signOut();
        this.setResponsePage(getApplication().getHomePage());
      }
    };
    Link<Void> home = new Link<Void>("home") {
      private static final long serialVersionUID = -4387943088634650886L;

      public void onClick() {
        this.setResponsePage(getApplication().getHomePage());
      }
    };
    // A signed-in user sees only logout; anyone else sees only home.
    AuthenticatedWebSession session = (AuthenticatedWebSession) getSession();
    if (!session.isSignedIn()) {
      logout.setVisible(false);
    } else {
      home.setVisible(false);
    }

    add(titleLabel);
    add(detailLabel);
    add(logout);
    add(home);

  }

  @Override
  public void renderHead(IHeaderResponse response) {
    // The jQuery reference is rendered before the parent's header contributions.
    response.render(JavaScriptHeaderItem.forReference(SSMJQueryResourceReference.getV3_5_1()));
    super.renderHead(response);
  }

  /**
   * getMessageKey.
   *
   * @return String
   */
  public String getMessageKey() {
    // The checks run in a fixed order: exact types, then stack-trace text, then the Wicket link
    // message, then the registry. So a PageExpiredException whose trace contains
    // "java.net.ConnectException" still yields "error.page.expired".
    if (mEx instanceof LicenseException) {
      return "error.page.limelicense";
    }
    if (mEx instanceof PageExpiredException) {
      return "error.page.expired";
    }
    if (mEx instanceof NullPointerException) {
      return "error.page.nullpointer";
    }
    if (mEx instanceof UnhandledException) {
      return "error.page.unhandled";
    }
    if (mEx instanceof UnauthorizedInstantiationException) {
      return "error.access.denied";
    }

    // The search covers the whole trace, nested causes included, so it matches without any class
    // registration.
    if (mStackTrace.indexOf("Cannot load JDBC driver class") > -1) {
      return "error.page.connectdb.driver";
    } else if (mStackTrace.indexOf("JDBCConnectionException") > -1
        || mStackTrace.indexOf("java.net.ConnectException") > -1) {
      return "error.page.connectdb";
    } else if (mStackTrace.indexOf("org.apache.commons.dbcp.SQLNestedException") > -1) {
      return "error.page.connectdb";
    } else if (mEx instanceof WicketRuntimeException && mEx.getMessage() != null
        && mEx.getMessage().contains("Method onLinkClicked")) {
      return "error.page.open.new.page";
    } else if (mEx.getCause() != null) {
      for (Map.Entry<Class<? extends Throwable>, String> entry : exceptionMap.entrySet()) {
        if (visitSubExcpetion(mEx, entry.getKey())) {
          return entry.getValue();
        }
      }
    }
    // This key is the fallback whenever no rule or registered class matched.
    return "error.page.other";
  }

  /**
   * visitSubExcpetion.
   *
   * @param aEx {@link Exception}
   * @param aClass {@link Class<E>}
   * @return boolean
   */
  private boolean visitSubExcpetion(Exception aEx, Class<? extends Throwable> aClass) {
    // Walks from aEx through getCause and stops at the first instance of aClass or at the end of
    // the chain.
    boolean bool = false;
    Throwable cause = aEx;
    logger.debug("aClass.getName()()={}", aClass.getName());
    while (cause != null) {
      logger.debug("cause.toString()={}", cause.toString());
      logger.debug("aClass.isAssignableFrom(cause.getClass())={}",
          aClass.isAssignableFrom(cause.getClass()));
      // This matches when the cause's class equals the registered class or extends it.
      if (aClass.isAssignableFrom(cause.getClass())) {
        bool = true;
        break;
      }
      cause = cause.getCause();
    }
    return bool;
  }

}
