/*
 * Adds no properties: an instance carries only what BaseDumpDomainBean holds, plus a fixed
 * serialization version.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * One record of a network share from the inventory. No caller reads a field of it, so it
 * holds only the shared columns.
 */
public class ShareBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
