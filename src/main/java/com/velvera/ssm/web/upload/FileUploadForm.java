/*
 * Sets multipart in the constructor, so every instance encodes uploads that way without its page
 * doing so.
 */
package com.velvera.ssm.web.upload;

import org.apache.wicket.markup.html.form.Form;

/**
 * A form that sends its files as multipart data.
 */
public class FileUploadForm<T> extends Form<T> {

  private static final long serialVersionUID = 1L;

  public FileUploadForm(String id) {
    super(id);
    setMultiPart(true);
  }
}
