/*
 * Generates random identifiers in several shapes: UUID strings, a millisecond timestamp joined to
 * a random long, numeric ids mixing random high bits with the clock and a shared counter, base-62
 * strings of a chosen length, and password-like strings holding one character from each class. One
 * SecureRandom instance feeds the numeric, base-62 and password-like methods.
 */
package com.velvera.ssm.common;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.IntStream;

/**
 * UniqueId utility.
 */
public final class UniqueIdUtil {

    /**
     * Sixty-two symbols, digits then lower case then upper case; getId draws indices 0 to 61 into
     * this array.
     */
    private static final char[] digitsChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final String LOWER_ALPHABET = "abcdefghijklmnopqrstuvwxyz";
    private static final String UPPER_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";
    private static final String SPECIAL = "!@$%^&*()_=+[]{}|.<>?";
    private static final String ALL_CHARS = LOWER_ALPHABET + UPPER_ALPHABET + DIGITS + SPECIAL;

    private static Random random = new SecureRandom();

    /**
     * prevent instantiating.
     */
    private UniqueIdUtil() {
    }

    /**
     * Generate unique id.
     *
     * @return the unique id.
     */
    public static String getUUID()  {
        return UUID.randomUUID().toString();
    }

    /**
     * Generate unique id by date.
     *
     * @return the unique id.
     */
    public static String getIdByDate()  {
        final Date d = DateUtil.getNow();
        final ThreadLocalRandom localRandom = ThreadLocalRandom.current();

        // The random part may be negative, giving a value such as 1234_-987.
        return d.getTime() + "_" + localRandom.nextLong();
    }

    /**
     * Counter shared by getLongId and getIntId, added after the random and clock parts so two
     * calls with the same draw in the same millisecond still differ.
     */
    private static AtomicLong INC = new AtomicLong();

    /**
     * getLongId.
     * @return long.
     */
    public static long getLongId() {
        long r = randomNext(Integer.MAX_VALUE);

        // Moves the random value, at most 2^31 - 2, into bits 33 to 63 above the clock's range; r
        // = 1 gives 8589934592 before the timestamp is added. Draws of 2^30 or more reach the sign
        // bit, which the check below flips positive.
        r = (r << 33);
        long ts = System.currentTimeMillis();

        long f = r + ts;
        f += INC.getAndIncrement();
        if (f < 0) {
            f = Math.abs(f);
        }

        return f;
    }

    public static int getIntId() {
        int r = randomNext(Integer.MAX_VALUE);
        // On an int only the low four bits of r survive into bits 28 to 31, and intValue keeps
        // just the low 32 bits of the clock; r = 3 gives a base of 805306368.
        r = (r << 28);
        Long ts = System.currentTimeMillis();
        int f = r + ts.intValue();
        f += INC.getAndIncrement();
        if (f < 0) {
            f = Math.abs(f);
        }

        return f;
    }

    public static String getIntIdByBase62() {
        return Base62.encode(getIntId());
    }

    public static String getLongIdByBase62() {
        return Base62.encode(getLongId());
    }


    public static String getId(final int length) {
        final StringBuilder sb = new StringBuilder(length);
        IntStream.range(0, length).map(n -> randomNext(62))
                .mapToObj(n -> digitsChar[n])
                .forEach(c -> sb.append(c));

        return sb.toString();
    }

    public static String getRandomString(int length) {
        final List<Character> chars = new ArrayList<>();
        final int START_INDEX = 4;

        // Four is the minimum, one slot per character class; a length of 4 is accepted and 3
        // throws.
        if (length < START_INDEX) {
            throw new IllegalArgumentException("The length must bigger than " + START_INDEX + ".");
        }
        
        chars.add(LOWER_ALPHABET.charAt(random.nextInt(LOWER_ALPHABET.length())));
        chars.add(UPPER_ALPHABET.charAt(random.nextInt(UPPER_ALPHABET.length())));
        chars.add(SPECIAL.charAt(random.nextInt(SPECIAL.length())));
        chars.add(DIGITS.charAt(random.nextInt(DIGITS.length())));

        // Remaining slots draw from all 83 characters of the combined pool.
        for (int i = START_INDEX; i < length; i++) {
            chars.add(ALL_CHARS.charAt(random.nextInt(ALL_CHARS.length())));
        }

        // Shuffling moves the four guaranteed characters off their fixed first positions.
        Collections.shuffle(chars, random);

        final StringBuilder sb = new StringBuilder();

        for (final char c : chars) {
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * get next number by security random.
     *
     * @see java.util.Random#nextInt(int)
     *
     * @param n number.
     *
     * @return next number.
     */
    private static synchronized int randomNext(final int n) {
        // Synchronized so concurrent callers take turns on the shared generator.
        return random.nextInt(n);
    }
}
