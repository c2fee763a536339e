/*
 * Reports whether a file contains the four-byte signature "$FID" by reading it in 6156-byte chunks
 * into one reused buffer and returning true at the first match. Each chunk is searched directly.
 * When a '$' sits in the last three buffer slots, those three bytes are copied out and, after the
 * next read, paired with the first three bytes of the new chunk to catch a signature split across
 * the boundary. All state lives in locals of isFullBios. Read failures surface as
 * ParseBIOSRomException.
 */
package com.velvera.ssm.bmc.bios;

import com.google.common.primitives.Bytes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BIOSRomParser {

    private static final byte[] FID_SIGNATURE = {'$', 'F', 'I', 'D'};
    /**
     * Size of the buffer filled by each read, and the end the tail indexes are measured from.
     */
    private static final int REGION_LENGTH = 6156;
    private static final int TAIL_LENGTH = 3;
    /**
     * The three tail indexes work out to 6153, 6154 and 6155, the last three slots of the buffer.
     */
    private static final int TAIL_FIRST_POSITION = REGION_LENGTH - TAIL_LENGTH;
    private static final int TAIL_SECOND_POSITION = REGION_LENGTH - TAIL_LENGTH + 1;
    private static final int TAIL_THIRD_POSITION = REGION_LENGTH - TAIL_LENGTH + 2;
    private static final int FIRST_POSITION = 0;
    private static final int SECOND_POSITION = 1;
    private static final int THIRD_POSITION = 2;

    public BIOSRomParser() {

    }

    public boolean isFullBios(File biosImage) throws ParseBIOSRomException {

        byte[] bytes = new byte[REGION_LENGTH];
        boolean isCrossRegion = false;
        int numRead = 0;
        // Holds at most a pair: the previous buffer's tail, then the current buffer's head once
        // isFIDCrossRegion appends it.
        List<Byte[]> crossRegin = new ArrayList<>();

        try (FileInputStream input = new FileInputStream(biosImage)){

            // read returns -1 at end of file, which ends the loop, so an empty file falls through
            // to false.
            while ((numRead = input.read(bytes)) > 0 && numRead <= bytes.length) {

                if(Bytes.indexOf(bytes, FID_SIGNATURE) > -1)
                    return true;

                // Only tried when the previous pass saw a '$' in its tail, so the list already
                // holds that tail.
                if(isCrossRegion &&
                        isFIDCrossRegion(bytes, crossRegin))
                    return true;

                // Cleared after every check so a stale tail or head never pairs with a later
                // chunk.
                crossRegin.clear();

                // A '$' near the end of the region may start a signature that continues in the next region
                isCrossRegion = false;
                // Example: a '$' at index 6154 could start "$F" that continues as "ID" at indexes
                // 0 and 1 of the next chunk.
                List<Integer> positions = BIOSRomParser.findBytePositions(bytes,(byte)'$');
                if (positions.contains(TAIL_FIRST_POSITION) ||
                        positions.contains(TAIL_SECOND_POSITION) ||
                        positions.contains(TAIL_THIRD_POSITION)) {

                    isCrossRegion = true;

                    // The tail is copied because the next read overwrites the buffer.
                    crossRegin.add(getTailByte(bytes));
                }
            }

        } catch (IOException e) {
            // Also covers the file failing to open, since the stream is created inside the try.
            throw new ParseBIOSRomException(e);
        }

        return false;
    }

    /**
     * Appends the current head after the stored tail, giving [tail, head] for checkFIDCrossRegion.
     */
    private boolean isFIDCrossRegion(byte[] bytes,
                                     List<Byte[]> crossRegin) {
        crossRegin.add(getHeadByte(bytes));

        return checkFIDCrossRegion(crossRegin);
    }

    private Byte[] getTailByte(byte[] bytes) {
        Byte[] lastReadTail = new Byte[TAIL_LENGTH];
        lastReadTail[FIRST_POSITION] = bytes[TAIL_FIRST_POSITION];
        lastReadTail[SECOND_POSITION] = bytes[TAIL_SECOND_POSITION];
        lastReadTail[THIRD_POSITION] = bytes[TAIL_THIRD_POSITION];

        return lastReadTail;
    }

    private Byte[] getHeadByte(byte[] bytes) {
        Byte[] head = new Byte[TAIL_LENGTH];
        head[FIRST_POSITION] = bytes[0];
        head[SECOND_POSITION] = bytes[1];
        head[THIRD_POSITION] = bytes[2];

        return head;
    }

    /**
     * Walks the list in (tail, head) pairs and tests the three ways "$FID" can split, with '$' at
     * tail index 0, 1 or 2. Example: tail "x$F" and head "IDy" satisfy the second case.
     */
    private boolean checkFIDCrossRegion(List<Byte[]> crossRegion) {
        for(int i = 0; i+1 < crossRegion.size(); i+=2) {
            Byte[] first = crossRegion.get(i);
            Byte[] second = crossRegion.get(i+1);
            boolean isFIDExistInFirstPosition =
                    first[FIRST_POSITION] == '$' &&
                            first[SECOND_POSITION] == 'F' &&
                            first[THIRD_POSITION] == 'I' &&
                            second[FIRST_POSITION] == 'D';

            boolean isFIDExistInSecondPosition =
                    first[SECOND_POSITION] == '$' &&
                            first[THIRD_POSITION] == 'F' &&
                            second[FIRST_POSITION] == 'I' &&
                            second[SECOND_POSITION] == 'D';

            boolean isFIDExistInThirdPosition =
                    first[THIRD_POSITION] == '$' &&
                            second[FIRST_POSITION] == 'F' &&
                            second[SECOND_POSITION] == 'I' &&
                            second[THIRD_POSITION] == 'D';

            if (isFIDExistInFirstPosition)
                return true;

            if (isFIDExistInSecondPosition)
                return true;

            if (isFIDExistInThirdPosition)
                return true;
        }

        return false;
    }

    /**
     * Returns every index holding targetByte, in ascending order, or an empty list when none
     * match.
     */
    public static List<Integer> findBytePositions(byte[] byteArray, byte targetByte) {
        List<Integer> positions = new ArrayList<>();

        for (int i = 0; i < byteArray.length; i++) {
            if (byteArray[i] == targetByte) {
                positions.add(i);
            }
        }

        return positions;
    }

}
