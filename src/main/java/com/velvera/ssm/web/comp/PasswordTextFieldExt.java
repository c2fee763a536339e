/*
 * A password field that keeps its entered value when the form re-renders and decides at
 * construction whether input is required. A model that shows a value makes the field required. A
 * model that shows null is required only when its real value is null or empty; otherwise the field
 * is optional and gets the localized password.placeholder text, or "Hidden Password" when that key
 * is missing.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.web.model.PasswordMapModel;
import com.velvera.ssm.web.model.PasswordPropertyModel;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.model.IModel;

public class PasswordTextFieldExt extends PasswordTextField {
   private static final long serialVersionUID = 1L;

   public PasswordTextFieldExt(String aId, IModel<String> aModel) {
      super(aId, aModel);
      setResetPassword(false);
      // a stored password is hidden: not required, shown as a placeholder
      if (aModel.getObject() == null) {
         if(aModel instanceof PasswordPropertyModel) {
            final PasswordPropertyModel<?> pwdModel= (PasswordPropertyModel<?>)aModel;
            if(pwdModel.getRealObject() == null || StringUtil.isEmpty(pwdModel.getRealObject().toString())) {
               setRequired(true);
            }else {
               setRequired(false);
               add(AttributeModifier.append("placeHolder", 
                     getLocalizer().getString("password.placeholder", null, "Hidden Password")));
            }
         }else if (aModel instanceof PasswordMapModel) {
            final PasswordMapModel<?> pwdMapModel= (PasswordMapModel<?>)aModel;
            if(pwdMapModel.getRealObject()== null || StringUtil.isEmpty(pwdMapModel.getRealObject().toString())) {
               setRequired(true);
            }else {
               setRequired(false);
               add(AttributeModifier.append("placeHolder", 
                     getLocalizer().getString("password.placeholder", null, "Hidden Password")));
            }
         }else {
            // Any other model type that shows null is treated as holding a hidden password.
            setRequired(false);
            add(AttributeModifier.append("placeHolder", 
                  getLocalizer().getString("password.placeholder", null, "Hidden Password")));
         }
      }else {
         // A model that shows a value makes the field required.
         setRequired(true);
      }
   }
}
