package com.velvera.ssm.dao.systemInfo.mapper.bios;

/**
 * The BIOS capsule description CapsuleInfoMapper reads from JSON. Nothing reads its parts yet.
 */
public class CapsuleInfo {
}
