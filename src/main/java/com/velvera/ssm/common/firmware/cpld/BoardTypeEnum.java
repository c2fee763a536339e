/*
 * Maps two mainboard CPLD identifiers to fixed byte codes and back: getByte gives the code, and
 * getType reverses it, accepting only 0 and 17.
 */
package com.velvera.ssm.common.firmware.cpld;

public enum BoardTypeEnum {

    MB_CPLD1((byte) 0),
    MB_CPLD2((byte) 17);

    private final byte hex;

    BoardTypeEnum(byte hex) {
        this.hex = hex;
    }

    public byte getByte() {
        return hex;
    }

    public BoardTypeEnum getType(byte hex){
        BoardTypeEnum bte;
        switch (hex){
            case 0:
                bte = BoardTypeEnum.MB_CPLD1;
                break;
            case 17:
                bte = BoardTypeEnum.MB_CPLD2;
                break;
            // Any other byte, such as 1 or -1, has no board type and throws.
            default:
                throw new IllegalArgumentException("Unsupported board type. byte:" + hex);
        }
        return bte;
    }
}
