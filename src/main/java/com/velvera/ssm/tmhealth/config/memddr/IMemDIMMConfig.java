/*
 * The GPIO settings and DIMM items of one product, kept as raw field strings.
 */
package com.velvera.ssm.tmhealth.config.memddr;

import java.util.List;

/**
 * The memory DIMM config of a product: the GPIO settings and the DIMM items, each a "name:value"
 * field list as the file gives it.
 */
public interface IMemDIMMConfig {

    String getName();

    List<String> getGpioSettings();

    List<String> getItems();
}
