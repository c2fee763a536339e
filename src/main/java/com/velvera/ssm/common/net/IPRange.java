/*
 * Holds IPv4 helpers: IP parses a dotted address into four bytes, hands out copies of them and
 * prints them back in dotted form.
 */
package com.velvera.ssm.common.net;

/**
 * IPv4 address helpers.
 */
public final class IPRange {

    private IPRange() {
    }

    /**
     * A dotted IPv4 address.
     */
    public static class IP {

        private final byte[] bytes = new byte[4];

        /**
         * @param aAddress e.g. "192.168.0.1"
         * @throws IllegalArgumentException when it is not a dotted IPv4 address
         */
        public IP(String aAddress) {
            // The -1 limit keeps trailing empty parts, so "1.2.3." yields four parts and then
            // fails parsing; a non-numeric part throws NumberFormatException, which is itself an
            // IllegalArgumentException.
            String[] parts = aAddress.trim().split("\\.", -1);
            if (parts.length != 4) {
                throw new IllegalArgumentException("Not an IPv4 address: " + aAddress);
            }
            for (int i = 0; i < 4; i++) {
                int value = Integer.parseInt(parts[i]);
                if (value < 0 || value > 255) {
                    throw new IllegalArgumentException("Not an IPv4 address: " + aAddress);
                }
                // Values from 128 to 255 are stored as negative bytes; toString masks with 0xFF,
                // so 200 prints as 200 rather than -56.
                bytes[i] = (byte) value;
            }
        }

        /** The four address bytes, most significant first. */
        public byte[] toByteArray() {
            return bytes.clone();
        }

        @Override
        public String toString() {
            return (bytes[0] & 0xFF) + "." + (bytes[1] & 0xFF) + "." + (bytes[2] & 0xFF) + "." + (bytes[3] & 0xFF);
        }
    }
}
