/*
 * Three plain constants without fields or behaviour.
 */
package com.velvera.ssm.agent;

/**
 * Which update archives qualify: a higher build number, a later build date, or any.
 */
public enum UpdateTypeEnum {
    VERSION_BUILDNO,
    VERSION_DATE,
    FORCE
}
