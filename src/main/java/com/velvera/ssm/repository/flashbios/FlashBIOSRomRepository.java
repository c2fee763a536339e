/*
 * Contract that returns a list of BIOS ROM files as File objects.
 */
package com.velvera.ssm.repository.flashbios;

import java.io.File;
import java.util.List;

public interface FlashBIOSRomRepository {

    public List<File> getROMs();

}
