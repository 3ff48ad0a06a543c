/*
 * Stand-in for the vendor physics library's random generator (com.vivo.oricollision): a 128-bit
 * xorshift+ generator behind java.util.Random.
 */
package com.vivo.oricollision.math;

import java.util.Random;

public class RandomXS128 extends Random {
    private long seed0;
    private long seed1;

    public RandomXS128() {
        setSeed(new Random().nextLong());
    }

    public RandomXS128(long seed) {
        setSeed(seed);
    }

    @Override
    public long nextLong() {
        long s1 = seed0;
        long s0 = seed1;
        seed0 = s0;
        s1 ^= s1 << 23;
        seed1 = s1 ^ s0 ^ (s1 >>> 17) ^ (s0 >>> 26);
        return seed1 + s0;
    }

    @Override
    protected int next(int bits) {
        return (int) (nextLong() >>> (64 - bits));
    }

    @Override
    public synchronized void setSeed(long seed) {
        // Both halves come from a murmur3 finaliser so that seed 0 still gives a usable state.
        long s0 = murmur(seed == 0 ? Long.MIN_VALUE : seed);
        seed0 = s0;
        seed1 = murmur(s0);
    }

    private static long murmur(long x) {
        x ^= x >>> 33;
        x *= 0xff51afd7ed558ccdL;
        x ^= x >>> 33;
        x *= 0xc4ceb9fe1a85ec53L;
        x ^= x >>> 33;
        return x;
    }
}
