/*
 * Has no fields or methods of its own except the serialization version; its data all sits in
 * BaseDumpDomainBean.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * One record of a system power supply from the inventory. No caller reads a field of it, so it
 * holds only the shared columns.
 */
public class PowerSupplyBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
