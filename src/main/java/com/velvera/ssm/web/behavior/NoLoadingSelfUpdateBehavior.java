package com.velvera.ssm.web.behavior;

import java.time.Duration;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;

/**
 * Self update behavior which does not display page loading
 */
public class NoLoadingSelfUpdateBehavior extends AjaxSelfUpdatingTimerBehavior {
   /**
    * Calls disableLoading() before the request is sent and enableLoading() when it completes,
    * whether it succeeded or failed.
    */
   private static final long serialVersionUID = 1L;

   public NoLoadingSelfUpdateBehavior(Duration aUpdateInterval) {
      super(aUpdateInterval);
   }

   @Override
   protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
      // Super runs first so the timer's own attributes stay in place, and the listener is added to
      // them rather than replacing them.
      super.updateAjaxAttributes(aAttributes);
      
      AjaxCallListener myAjaxCallListener = new AjaxCallListener() {
         private static final long serialVersionUID = 1L;

         @Override
         public CharSequence getBeforeHandler(Component aComponent) {
            return "disableLoading();";
         }

         @Override
         public CharSequence getCompleteHandler(Component component) {
            return "enableLoading();";
         }
      };
      aAttributes.getAjaxCallListeners().add(myAjaxCallListener);
   }
}
