/*
 * Hides the stored password when the field is rendered and lets a submit replace it only with a
 * non-empty value. Code that needs the secret calls getRealObject, which reads through MapModel
 * unchanged.
 */
package com.velvera.ssm.web.model;

import java.util.Map;

/**
 * A map model of a stored password: it reads as null, so the field never shows the password, and
 * an empty input keeps the stored one. getRealObject() gives the stored value.
 */
public class PasswordMapModel<T> extends MapModel<T> {

  private static final long serialVersionUID = 1L;

  public PasswordMapModel(Map<Object, Object> aMap, Object aKey) {
    super(aMap, aKey);
  }

  @Override
  public T getObject() {
    return null;
  }

  public T getRealObject() {
    return super.getObject();
  }

  @Override
  public void setObject(T aObject) {
    // Null and "" both count as no input; anything else goes through MapModel's toString() write.
    if (aObject != null && !aObject.toString().isEmpty()) {
      super.setObject(aObject);
    }
  }
}
