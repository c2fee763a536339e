/*
 * Binds a form component to one entry of a shared map. A read converts the stored text to the
 * requested type, and a write always stores a String, so after any setObject the entry holds text.
 */
package com.velvera.ssm.web.model;

import java.util.Map;

import org.apache.wicket.model.IModel;

/**
 * A model over one key of a map of strings, such as a Properties file. With a type, a Boolean is
 * read with Boolean.valueOf and an enum by its toString() or name (any case); a missing key or an
 * unknown enum value reads as the default. A value is stored as its toString(), and null (an
 * empty field) as an empty string.
 */
public class MapModel<T> implements IModel<T> {

  private static final long serialVersionUID = 1L;

  private final Map<Object, Object> mMap;

  private final Object mKey;

  private final Class<T> mType;

  private final T mDefault;

  public MapModel(Map<Object, Object> aMap, Object aKey) {
    this(aMap, aKey, null, null);
  }

  public MapModel(Map<Object, Object> aMap, Object aKey, Class<T> aType) {
    this(aMap, aKey, aType, null);
  }

  public MapModel(Map<Object, Object> aMap, Object aKey, Class<T> aType, T aDefault) {
    mMap = aMap;
    mKey = aKey;
    mType = aType;
    mDefault = aDefault;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T getObject() {
    Object value = mMap.get(mKey);
    if (value == null) {
      return mDefault;
    }
    // With no type, or a value already of that type, the value is returned unconverted; a Boolean
    // put straight into the map is not parsed again.
    if (mType == null || mType.isInstance(value)) {
      return (T) value;
    }
    String text = value.toString().trim();
    if (mType == Boolean.class) {
      // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" reads as false.
      return (T) Boolean.valueOf(text);
    }
    if (mType.isEnum()) {
      for (T constant : mType.getEnumConstants()) {
        // Either form matches, ignoring case: a constant named LOW_POWER whose toString() is
        // "LowPower" matches "lowpower" and "low_power".
        if (constant.toString().equalsIgnoreCase(text) || ((Enum<?>) constant).name().equalsIgnoreCase(text)) {
          return constant;
        }
      }
      return mDefault;
    }
    // Other types get no conversion: the stored value is returned as it is.
    return (T) value;
  }

  @Override
  public void setObject(T aObject) {
    mMap.put(mKey, aObject == null ? "" : aObject.toString());
  }
}
