/*
 * Hides the stored password when the field is rendered and lets a submit replace it only with a
 * non-empty value. Code that needs the secret calls getRealObject, which reads the bound property
 * unchanged.
 */
package com.velvera.ssm.web.model;

import org.apache.wicket.model.PropertyModel;

/**
 * A property model of a stored password: it reads as null, so the field never shows the password,
 * and an empty input keeps the stored one. getRealObject() gives the stored value.
 */
public class PasswordPropertyModel<T> extends PropertyModel<T> {

  private static final long serialVersionUID = 1L;

  public PasswordPropertyModel(Object aModelObject, String aExpression) {
    super(aModelObject, aExpression);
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
    // Null and "" both count as no input, so the property keeps its value; anything else is
    // written through PropertyModel.
    if (aObject != null && !aObject.toString().isEmpty()) {
      super.setObject(aObject);
    }
  }
}
