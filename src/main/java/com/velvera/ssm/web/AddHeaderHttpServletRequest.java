package com.velvera.ssm.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class AddHeaderHttpServletRequest extends HttpServletRequestWrapper {
  /**
   * Keys compare case-insensitively, so "X-Foo" and "x-foo" share one value list, as HTTP header
   * names do.
   */
  private Map<String, List<String>> mAddHeaderMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  public AddHeaderHttpServletRequest(HttpServletRequest request) {
    super(request);
  }

  /**
   * Adds an additional HTTP header.
   *
   * @param key HTTP header name
   * @param value HTTP header value
   */
  public void addHeader(String key, String value) {
    // A value already in the list is not added again, and values keep the order they were first
    // added in, so getHeader returns the earliest one.
    List<String> header = mAddHeaderMap.get(key);
    if (header == null) {
      List<String> valueList = new ArrayList<>();
      valueList.add(value);
      mAddHeaderMap.put(key, valueList);
    } else if (! header.contains(value)) {
      header.add(value);
      mAddHeaderMap.put(key, header);
    }
  }

  /**
   * Returns the first added value of the header, otherwise getHeader(name)
   * on the wrapped request object.
   *
   * @param name A HTTP header name
   * @return The value of the HTTP header
   *
   */
  @Override
  public String getHeader(String name) {
    if (name == null) {
      return null;
    }

    // Added values replace the wrapped request's values for this name rather than merging with
    // them. getHeaders does the same.
    List<String> headers = mAddHeaderMap.get(name);
    if (headers != null && !headers.isEmpty()) {
      return headers.get(0);
    }

    return super.getHeader(name);
  }

  /**
   * Returns the added values of the header, otherwise getHeaders(name)
   * on the wrapped request object.
   *
   * @param name A HTTP header name
   * @return All values of the HTTP header
   *
   */
  @Override
  public java.util.Enumeration<String> getHeaders(String name) {
    if (name == null) {
      return Collections.emptyEnumeration();
    }

    List<String> header = mAddHeaderMap.get(name);
    if (header != null && !header.isEmpty()) {
      return Collections.enumeration(header);
    }
    return super.getHeaders(name);
  }

  /**
   * Returns the header names of the wrapped request object together with
   * the added header names.
   *
   * @return All HTTP header names
   *
   */
  @Override
  public java.util.Enumeration<String> getHeaderNames() {
    // Copy the header names from wrapped request
    TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    Enumeration<String> superHeadNames = super.getHeaderNames();
    // The servlet API lets a container return null when it does not allow access to header names.
    if (superHeadNames != null) {
      names.addAll(Collections.list(superHeadNames));
    }

    // Add the additional header names
    names.addAll(mAddHeaderMap.keySet());
    // Names come out sorted case-insensitively. A name present in both sources appears once,
    // spelled as in the wrapped request, because TreeSet keeps the element added first.
    return Collections.enumeration(names);
  }
}
