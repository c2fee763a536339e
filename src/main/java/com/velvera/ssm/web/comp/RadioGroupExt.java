/*
 * Radio group that checks the submitted value against the values of its Radio descendants and,
 * when it matches none of them, converts the current model value instead.
 */
package com.velvera.ssm.web.comp;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.convert.ConversionException;
import org.apache.wicket.util.visit.IVisit;

public class RadioGroupExt<T> extends RadioGroup<T> {
   private static final long serialVersionUID = 1L;

   public RadioGroupExt(String aId, IModel<T> aModel) {
      super(aId, aModel);
   }
   
   /**
    * visitChildren walks every descendant, so radios nested inside other containers are included.
    */
   private List<String> getAllChildrenValue() {
      List<String> children = new ArrayList<>();
      this.visitChildren(Radio.class, (Radio<?> radio, IVisit<Void> visit)->{
         children.add(radio.getValue());
      });   
      return children;
   }
   

   // an input that matches none of the radios falls back to the current model value
   @Override
   protected T convertValue(String[] aInput) throws ConversionException {
      if (aInput != null && aInput.length > 0) {
         List<String> allChildrenValue = getAllChildrenValue();
         String value = aInput[0];     
         if (!allChildrenValue.contains(value)) {
            // Replaces the value in the input array in place, e.g. with radios "0" and "1", an
            // input "9" and a model value "1", "1" is converted.
            aInput[0] = this.getModelValue();
         }   
      }
      return super.convertValue(aInput);
   }
}
