/*
 * Stand-in for the vendor physics library's entity batch (com.vivo.oricollision): the ordered list
 * of entities a world steps and syncs.
 */
package com.vivo.oricollision.physics;

import java.util.ArrayList;

public class EntityWrapperBatchManager<T> extends ArrayList<T> {
}
