/*
 * Stand-in for the vendor physics library's random generator (com.vivo.oricollision): the app only
 * holds one, so java.util.Random's generator serves.
 */
package com.vivo.oricollision.math;

import java.util.Random;

public class RandomXS128 extends Random {
}
