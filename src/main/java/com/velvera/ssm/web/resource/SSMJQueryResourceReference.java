/*
 * A holder with no instances whose one accessor hands back Wicket's own jQuery 3 reference under
 * the name the pages call.
 */
package com.velvera.ssm.web.resource;

import org.apache.wicket.resource.JQueryResourceReference;

/**
 * The jQuery 3 the pages load: the one Wicket ships (3.7, compatible with 3.5.1), so a page that
 * also uses Wicket's Ajax loads jQuery once.
 */
public final class SSMJQueryResourceReference {

  private SSMJQueryResourceReference() {
  }

  public static JQueryResourceReference getV3_5_1() {
    return JQueryResourceReference.getV3();
  }
}
