/*
 * Lists the supported package header format revisions, pairing each byte revision code (1 to 4)
 * with the UUID that a package of that revision must start with.
 */
package com.velvera.ssm.common.firmware;

import java.util.UUID;

/**
 * PLDM package header format revisions with their header identifiers.
 *
 */
public enum HeaderFormatRevisionEnum {
    REV_1((byte) 0x01, UUID.fromString("F018878C-CB7D-4943-9800-A02F059ACA02")),
    REV_1_1((byte) 0x02, UUID.fromString("1244D264-8D7D-4718-A030-FC8A56587D5A")),
    REV_1_2((byte) 0x03, UUID.fromString("3119CE2F-E80A-4A99-AF6D-46F8B121F6BF")),
    REV_1_3((byte) 0x04, UUID.fromString("7B291C99-6DB6-4208-801B-02026E463C78")),
    ;

    /**
     * Package-private, so the parser compares rev directly.
     */
    final byte rev;
    final UUID uuid;

    HeaderFormatRevisionEnum(final byte rev, final UUID uuid) {
        this.rev = rev;
        this.uuid = uuid;
    }

    public byte getRev() {
        return this.rev;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    /**
     * Looks up a revision by its code with a linear scan; an unknown code, such as 0 or 5, throws
     * the checked parser exception.
     */
    public static HeaderFormatRevisionEnum parseByte(final byte rev) throws PldmFirmwareParserException {
        for (HeaderFormatRevisionEnum hfr : HeaderFormatRevisionEnum.values()) {
            if (hfr.rev == rev) {
                return hfr;
            }
        }

        throw new PldmFirmwareParserException("Unknown HeaderFormatRevision value: " + rev);
    }
}
